/*
 * List item that carries one entity, fixed at construction, and requires subclasses to supply its
 * view holder.
 */
package com.galbetor.app.basic.list;

import android.view.ViewGroup;

import com.galbetor.app.basic.holder.BaseHolder;

/**
 * 泛型 Item 实现
 * @param <Entity> 对应的实体 Model
 */
public abstract class UniversalItem<Entity> extends Item {

	private Entity entity;

	public UniversalItem(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	@Override
	public abstract BaseHolder createViewHolder(ViewGroup parent);

}
