/*
 * Holder that turns single-item setData into a no-op and binds each item together with its
 * neighbours, either of which may be null.
 */
package com.galbetor.app.basic.holder;

import android.support.annotation.Nullable;
import android.view.View;

public abstract class ContextHolder<T> extends BaseHolder<T> {
	
	public ContextHolder(View itemView) {
		super(itemView);
	}
	
	@Override
	@Deprecated
	public void setData(T data) {}
	
	public abstract void setData(@Nullable T previousData, T data, @Nullable T nextData);
	
}
