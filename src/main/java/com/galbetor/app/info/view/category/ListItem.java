/*
 * A list row model: an untyped entity, an integer type from the constants below that selects the
 * row's holder, a timestamp and an expanded flag.
 */
package com.galbetor.app.info.view.category;

import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class ListItem extends Item {
    // 专栏
    public static final int COLUMN = 0;
    // 主题
    public static final int SUBJECT = 1;
    // 活动
    public static final int ACTIVITY = 2;
    // 普通新闻
    public static final int NORMAL_NEWS = 3;
    // 评课
    public static final int EVALUATION = 4;
    // 视频
    public static final int VIDEO = 5;
    // 文字新闻
    public static final int TEXT_NEWS = 6;
    // 采访
    public static final int INTERVIEW = 7;
    // 数据新闻
    public static final int NUMBER_NEWS = 8;
    // 标签性新闻
    public static final int TAG_NEWS = 9;
    //知识点
    public static final int KNOWLEDGE = 10;
    /**
     * Both knowledge constants sit at the top of the 0 to 11 range used by the adapter's view
     * types.
     */
    public static final int KNOWLEDGE_HEAD = 11;

    /**
     * -1 matches none of the constants, so an item built with the no-arg constructor has no valid
     * type until setItemType is called.
     */
    private int itemType = -1;
    /**
     * Not type-checked here, so the object stored must fit whatever holder its itemType selects.
     */
    private Object entity;
    private long timestamp;
    private boolean isExpand;

    public ListItem() {
    }

    public ListItem(Object entity, int itemType, long timestamp) {
        this.entity = entity;
        this.itemType = itemType;
        this.timestamp = timestamp;
    }

    /**
     * Always returns null. Holders come from ViewHolderFactory through the adapter's view type
     * instead.
     */
    @Deprecated
    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return null;
    }

    public Object getEntity() {
        return entity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A plain flag, false by default. Nothing in this class reads it.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
