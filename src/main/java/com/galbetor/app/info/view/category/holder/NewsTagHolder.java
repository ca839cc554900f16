/*
 * Looks up a name text view for a tag row, but setData leaves it untouched, so the row shows
 * whatever the layout supplies and has no click handling.
 */
package com.galbetor.app.info.view.category.holder;

import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.info.view.category.ListItem;

@SuppressWarnings("all")
public class NewsTagHolder extends BaseHolder<ListItem> {

    private TextView tvName;

    public NewsTagHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(ListItem current) {
    }

}
