/*
 * Base for holders that bind with the item's position: the inherited setData(T) is deprecated and
 * does nothing, so callers must use setData(T, int).
 */
package com.galbetor.app.main.view.home.holder;

import android.view.View;

import com.galbetor.app.basic.holder.BaseHolder;

public abstract class BasePositionHolder<T> extends BaseHolder<T> {
    public BasePositionHolder(View itemView) {
        super(itemView);
    }

    @Deprecated
    @Override
    public void setData(T t) {

    }

    public abstract void setData(T t, int position);
}
