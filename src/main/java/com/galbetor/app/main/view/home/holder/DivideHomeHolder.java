package com.galbetor.app.main.view.home.holder;

import android.view.View;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.main.view.home.HomeItem;

/**
 * Divider row with no views, data or click handling. The listener is never registered.
 */
public class DivideHomeHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    public DivideHomeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void bindViews() {}

    @Override
    public void setData(HomeItem current) {}
}
