/*
 * Holds the tag list only, without the library's preselected list or data-change notification.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for FlowLayout's TagAdapter (com.zhy.view.flowlayout): the tags' data, the view of each tag, and the
 * callbacks a tap on a tag triggers.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
