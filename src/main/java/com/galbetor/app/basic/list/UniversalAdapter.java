/*
 * Lets one RecyclerView show mixed Item subclasses. Each class gets a view type number the first
 * time it is seen, and any item of that class can create the holder. Each row is bound by passing
 * its item to the holder.
 */
package com.galbetor.app.basic.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for any list of Items: one view type per Item class, each item binds itself to its holder.
 */
public class UniversalAdapter extends RecyclerView.Adapter<BaseHolder> {

    private List<Item> items = new ArrayList<>();
    /**
     * This list only grows, so a class keeps its index for the adapter's life. For example, items
     * A, B, A give A type 0 and B type 1.
     */
    private final List<Class<? extends Item>> types = new ArrayList<>();

    public void setData(List<Item> items) {
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends Item> type = items.get(position).getClass();
        // A class not seen before is appended, and its new position becomes its view type.
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends Item> type = types.get(viewType);
        // Any item of the class will do, since the view type stands only for the class; the first
        // match is used.
        for (Item item : items) {
            if (item.getClass() == type) {
                return item.createViewHolder(parent);
            }
        }
        // Reached only when no current item has that class.
        throw new IllegalStateException("no item of " + type);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
