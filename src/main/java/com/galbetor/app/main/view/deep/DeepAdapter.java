/*
 * RecyclerView adapter for the feed list, where each item's own type code picks which holder is
 * created and that holder then binds the item.
 */
package com.galbetor.app.main.view.deep;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.main.view.deep.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class DeepAdapter extends RecyclerView.Adapter<BaseHolder<DeepItem>> {

    private List<DeepItem> items = new ArrayList<>();

    @Override
    public BaseHolder<DeepItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder<DeepItem> holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here reaches onCreateViewHolder as viewType, so ViewHolderFactory
        // receives one of the DeepItem type constants.
        DeepItem item = items.get(position);
        return item.getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the caller's list as is rather than a copy, and a null list makes getItemCount throw
     * on the next layout pass.
     */
    public void setData(List<DeepItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
