/*
 * A list row that carries a data object, a timestamp and an integer type. The type picks the
 * holder in ViewHolderFactory, and each holder casts the entity to the model it expects: an
 * Article, a Carousel, a SpecialCategory, or a List of SpecialCategory.
 */
package com.galbetor.app.info.view.specialcategory;

import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class ListItem extends Item {

    /**
     * The four int constants are the view types that ViewHolderFactory.create switches on.
     */
    public static final int COLUMN = 0;

    public static final int SUBJECT = 1;

    public static final int MORE_SUBJECT = 2;

    public static final int SUBJECT_INFO = 3;

    public static final String TYPE_COLUMN = "column";

    public static final String TYPE_SUBJECT = "subject";

    private Object entity;

    private long timestamp;

    /**
     * Defaults to -1, which matches no constant, so an item whose type is never set gets the
     * factory's empty default holder.
     */
    private int itemType = -1;

    public ListItem() {
    }

    public ListItem(Object entity, int itemType, long timestamp) {
        this.entity = entity;
        this.itemType = itemType;
        this.timestamp = timestamp;
    }
    /**
     * Returns null. The adapter does not call this method; it builds its holders through
     * ViewHolderFactory.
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
}
