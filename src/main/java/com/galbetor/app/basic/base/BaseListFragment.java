/*
 * Base for fragments that show a paged list. It binds rv_list, srl_list and fl_empty, gives the
 * list a vertical layout and a UniversalAdapter, and hands them to a RefreshMoreUtil that calls
 * back onRefresh and onMore. Both callbacks end in load, which the subclass implements to fetch
 * one page.
 */
package com.galbetor.app.basic.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Fragment with a paged list: its layout holds rv_list in srl_list and the fl_empty container.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements RefreshMoreUtil.ActionListener<T> {

    protected UniversalAdapter adapter = new UniversalAdapter();
    protected RefreshMoreUtil<T> refreshMoreUtil;
    protected XRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FrameLayout emptyView;

    @Override
    protected void bindViews() {
        super.bindViews();
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.srl_list);
        emptyView = findViewById(R.id.fl_empty);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Built here rather than at construction because it needs the list and refresh views bound
        // in bindViews.
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<T>(), recyclerView, swipeRefreshLayout, this);
        // Subclasses opt in by overriding hasEmptyView; setupEmptyView fills fl_empty before the
        // list is told to use it.
        if (hasEmptyView()) {
            setupEmptyView(emptyView);
            recyclerView.setEmptyView(emptyView);
        }
    }

    protected abstract void load(int page);

    protected boolean hasEmptyView() {
        return false;
    }

    protected void setupEmptyView(FrameLayout flEmptyContainer) {
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, while onMore passes on the page number
        // RefreshMoreUtil chose.
        load(1);
    }

    @Override
    public void onMore(int page) {
        load(page);
    }
}
