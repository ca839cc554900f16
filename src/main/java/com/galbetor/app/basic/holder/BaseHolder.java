/*
 * Base RecyclerView holder whose constructor runs bindViews and then setupViews, so views are
 * found before events are wired. Both run before subclass field initializers and constructor
 * bodies.
 */
package com.galbetor.app.basic.holder;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

	private T data;

	public BaseHolder(View itemView) {
		super(itemView);
		bindViews();
		setupViews();
	}

	protected <V> V findViewById(@IdRes int id) {
		return (V) itemView.findViewById(id);
	}

	/**
	 * 绑定 view
	 */
	protected void bindViews() { }

	/**
	 * 设置事件
	 */
	protected void setupViews() { }

	public abstract void setData(T data);

}
