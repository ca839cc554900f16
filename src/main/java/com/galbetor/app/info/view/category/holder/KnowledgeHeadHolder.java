/*
 * Binds a header row that has no views to look up and no data to show, so the inflated layout is
 * displayed as it is.
 */
package com.galbetor.app.info.view.category.holder;

import android.view.View;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.info.view.category.ListItem;

/**
 * 碎片知识练习头部
 */
@SuppressWarnings("all")
public class KnowledgeHeadHolder extends BaseHolder<ListItem> {

    public KnowledgeHeadHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void setData(ListItem item) {

    }

}
