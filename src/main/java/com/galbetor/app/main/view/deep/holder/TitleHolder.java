/*
 * Holds a title row whose binding, click handling and view lookup are all empty, so the row shows
 * only what its inflated layout contains.
 */
package com.galbetor.app.main.view.deep.holder;

import android.view.View;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.main.view.deep.DeepItem;

/**
 * 深读：标题栏
 */
public class TitleHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    public TitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setData(DeepItem current) {
    }
}
