/*
 * Shows a list of ListItem rows in a RecyclerView, where each row is drawn by a holder picked by
 * the row's item type. getItemViewType reads the type from the item, ViewHolderFactory builds the
 * matching holder, and onBindViewHolder passes the item at that position to the holder's setData.
 */
package com.galbetor.app.info.view.specialcategory;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.info.view.specialcategory.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<BaseHolder<ListItem>> {

    private List<ListItem> items;

    public ListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public BaseHolder<ListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder<ListItem> holder, int position) {
        // Holders are recycled, so setData must overwrite every view the holder shows.
        holder.setData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        return item.getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Keeps the caller's list itself, not a copy, and then redraws every row. The list must not be
     * null, because getItemCount calls size on it.
     */
    public void setData(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }
}
