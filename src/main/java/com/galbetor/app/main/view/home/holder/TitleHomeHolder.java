/*
 * A home-list row that binds no data: bindViews, setData and onClick are all empty, so the row
 * shows its inflated layout unchanged.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.View;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.main.view.home.HomeItem;

public class TitleHomeHolder extends BaseHolder<HomeItem> implements View.OnClickListener {

    public TitleHomeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void setData(HomeItem current) {

    }

    @Override
    public void onClick(View v) {
    }

}
