/*
 * Holder that exposes itemView cast to ViewGroup V as v, with a setData that does nothing. v is
 * still null during bindViews and setupViews.
 */
package com.galbetor.app.basic.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * 简单对 ViewGroup 的一个封装，实现可以重用 ViewGroup
 */
public class WrapperHolder<V extends ViewGroup, T> extends BaseHolder<T> {

	protected V v;

	public WrapperHolder(View itemView) {
		super(itemView);
		v = (V) itemView;
	}

	@Override
	public void setData(T data) {

	}

}
