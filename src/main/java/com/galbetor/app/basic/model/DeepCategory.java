/*
 * Holds string ids, labels and tagline texts for a set of content categories, plus a small mutable
 * record of one category's id, type id, icon and name. Every constant is a plain string, so
 * callers compare or join them as text, not as numbers.
 */
package com.galbetor.app.basic.model;

public class DeepCategory {
    /**
     * A comma-separated list of the two single ids ID_NEWS and ID_NUMBER; changing either of those
     * needs this string changed too.
     */
    public final static String NEWS = "65,66";
    public final static String ID_NEWS = "65";
    public final static String ID_NUMBER = "66";
    public final static String ID_DAILY = "68";
    public final static String EVALUATION = "72";
    public final static String INTERVIEW = "73";
    public final static String SUBJECT = "55";
    public final static String ACTIVITY = "71";
    public final static String KNOWLEDGE = "90";
    public final static String VIDEO = "70";
    public final static String COLUMN = "81";
    /**
     * Labels here and taglines below share their suffix with the id constants above; ID_DAILY and
     * ID_NUMBER have neither.
     */
    public final static String NAME_NEWS = "资讯";
    public final static String NAME_EVALUATION = "评测";
    public final static String NAME_INTERVIEW = "访谈";
    public final static String NAME_SUBJECT = "专题";
    public final static String NAME_ACTIVITY = "活动";
    public final static String NAME_KNOWLEDGE = "小知识";
    public final static String NAME_VIDEO = "视频";
    public final static String NAME_COLUMN = "专栏";
    public final static String GUIDE_NEWS = "有料、有观点";
    public final static String GUIDE_EVALUATION = "三千字说透一辆车？我们没问题";
    public final static String GUIDE_INTERVIEW = "你有时间，我有故事";
    public final static String GUIDE_SUBJECT = "集合精品优化内容";
    public final static String GUIDE_ACTIVITY = "word hard，PLAY HARD";
    public final static String GUIDE_KNOWLEDGE = "车圈小知识专业科普解析";
    public final static String GUIDE_VIDEO = "精彩视频面面观";
    public final static String GUIDE_COLUMN = "星帆特色 IP 栏目";

    /**
     * Values for the typeId field, separate from the category ids above and likewise kept as
     * strings.
     */
    public final static String TYPE_ID_DAILY = "4";
    public final static String TYPE_ID_KNOWLEDGE = "5";

    /**
     * Mutable fields with plain accessors; nothing checks them or ties them to the constants.
     */
    private long id;
    private String typeId;
    private int iconRes;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
