/*
 * Binds a list of HomeItem rows to a RecyclerView and uses each item's type as the view type, so
 * ViewHolderFactory can build a matching holder.
 */
package com.galbetor.app.main.view.home;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.main.view.home.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<BaseHolder<HomeItem>>{

    /**
     * Starts empty, so getItemCount is 0 until setData runs.
     */
    private List<HomeItem> items = new ArrayList<>();

    @Override
    public BaseHolder<HomeItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType,parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder<HomeItem> holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        HomeItem item = items.get(position);
        return item.getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<HomeItem> items) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list are
        // seen by the adapter.
        this.items = items;
        notifyDataSetChanged();
    }
}
