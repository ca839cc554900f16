/*
 * One feed row holding an untyped payload, a type code that selects its holder, and a timestamp.
 */
package com.galbetor.app.main.view.deep;

import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class DeepItem extends Item {

    /**
     * The nine constants 0 to 8 are the values getItemType hands to the adapter as view types.
     */
    public static final int TITLE = 0;

    public static final int CATEGORY = 1;

    public static final int ADVERTISEMENT = 2;

    public static final int SUBJECT_MODULE = 3;

    public static final int EVALUATION = 4;

    public static final int VIDEO = 5;

    public static final int BRAND = 6;

    public static final int INTERVIEW = 7;

    public static final int TOPIC_TAG = 8;
    /**
     * -1 marks an item whose type was never set, as happens with the no-argument constructor.
     */
    private int itemType = -1;

    /**
     * Holders cast this to the class they expect; AdvertisementHolder and BrandModuleHolder cast
     * it to Module.
     */
    private Object entity;

    private long timestamp;

    public DeepItem() {
    }

    public DeepItem(Object entity, int itemType, long timestamp) {
        this.entity = entity;
        this.itemType = itemType;
        this.timestamp = timestamp;
    }

    /**
     * Always returns null, because DeepAdapter builds holders through ViewHolderFactory instead of
     * this method.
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
