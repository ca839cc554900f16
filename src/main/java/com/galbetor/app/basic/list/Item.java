/*
 * Base for rows shown by UniversalAdapter. Each subclass creates its own holder, and createView
 * inflates a layout without attaching it to the parent, as RecyclerView requires.
 */
package com.galbetor.app.basic.list;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;

/**
 * One row of a UniversalAdapter: it builds the holder that shows it and is handed to that holder.
 */
public abstract class Item {

    public abstract BaseHolder createViewHolder(ViewGroup parent);

    protected View createView(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
