/*
 * Wraps one home-list row: an untyped entity, the int type constant that selects its holder, and a
 * timestamp.
 */
package com.galbetor.app.main.view.home;

import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class HomeItem extends Item{
    /**
     * These constants come back from getItemType and are used by HomeAdapter as RecyclerView view
     * types, so each value has to stay distinct.
     */
    public static final int BANNER = 0;
    public static final int ARTICLE_NORMAL = 1;
    public static final int NEWS_MODULE = 2;

    public static final int TITLE_HOME = 8;
    /*****************************************模块*********************************************/
    public static final int ARTICLE_SPECIAL = 10;
    public static final int COLUMN = 11;
    public static final int DIVIDE = 12;
    public static final int NEWS = 13;
    public static final int NEWS_NO_PIC = 14;
    public static final int DAILY = 15;
    public static final int ADVERTISEMENT = 16;
    public static final int RECOMMEND_TAG = 17;
    public static final int KNOWLEDGE = 18;
    public static final int NUMBER = 19;
    public static final int SUBJECT = 20;
    public static final int ACTIVITY = 21;

    private Object entity;
    private long timestamp;
    /**
     * -1 matches none of the constants, so an item made with the no-arg constructor has no type
     * until setItemType is called.
     */
    private int itemType = -1;

    public HomeItem() {}

    public HomeItem(Object entity, int itemType, long timestamp) {
        this.entity = entity;
        this.itemType = itemType;
        this.timestamp = timestamp;
    }

    @Override
    @Deprecated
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
}
