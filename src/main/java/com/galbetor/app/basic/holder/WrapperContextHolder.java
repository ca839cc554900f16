/*
 * Holder that exposes itemView cast to ViewGroup V as v. Because v is assigned after super, it is
 * still null inside bindViews and setupViews.
 */
package com.galbetor.app.basic.holder;

import android.view.View;
import android.view.ViewGroup;

public abstract class WrapperContextHolder<V extends ViewGroup, T> extends BaseHolder<T> {

	protected V v;

	public WrapperContextHolder(View itemView) {
		super(itemView);
		v = (V) itemView;
	}

	@Override
	public void setData(T data) {

	}

}
