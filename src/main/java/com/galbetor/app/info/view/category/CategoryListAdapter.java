/*
 * Renders a list of ListItems. Each row's view type is the item's itemType, and ViewHolderFactory
 * turns that type into a holder, which then receives the item to bind.
 */
package com.galbetor.app.info.view.category;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.info.view.category.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<BaseHolder<ListItem>> {
    /**
     * Starts empty, so the count is 0 until setData is called.
     */
    private List<ListItem> items = new ArrayList<>();

    @Override
    public BaseHolder<ListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder<ListItem> holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // For example, an item of type ListItem.VIDEO reaches onCreateViewHolder as viewType 5.
        return item.getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<ListItem> items) {
        // Keeps the caller's list itself, not a copy. Passing null makes getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }
}
