/*
 * Keeps a paged list in step with pull-to-refresh and load-more gestures. A refresh resets the
 * page counter to 1 and asks the listener for fresh data, and a load-more asks it for the next
 * page. The listener answers later through the notify methods, which replace or extend the list,
 * hand it back through onDataSetChanged, and tell the recycler view and swipe layout which state
 * to show. Gesture listeners are installed only when an ActionListener is supplied.
 */
package com.galbetor.app.basic.view.xrecyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 该封装适用于 分页形式的获取数据
 * 对XRecyclerView和SwipeRefreshLayout进行封装
 * 当SwipeRefreshLayout下拉刷新的时候也会同时刷新XRecyclerView以较少更新导致的状态错乱
 * 在ActionListener的实现中请手动调用{@link #notifyRefreshSuccess(List)}
 * 和 {@link #notifyRefreshFail()}来改变刷新与更新状态。
 */
public class RefreshMoreUtil<T> {
    private XRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<T> items;
    /**
     * One-based number of the last page requested. Refreshes reset it to 1, and each load-more
     * increments it before the request.
     */
    private int currentPage = 1;
    private RefreshMoreUtil.ActionListener<T> actionListener;
    private boolean isNoMore = false;

    public RefreshMoreUtil(@NonNull final List<T> items, @NonNull final XRecyclerView recyclerView,
                           @Nullable final SwipeRefreshLayout swipeRefreshLayout, @Nullable final RefreshMoreUtil.ActionListener<T> actionListener) {
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.actionListener = actionListener;
        this.items = items;

        // Without a listener no gesture callbacks are installed, so gestures issue no requests.
        if (swipeRefreshLayout != null&&actionListener!=null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    currentPage = 1;
                    RefreshMoreUtil.this.actionListener.onRefresh();
                    recyclerView.notifyRefreshing();
                }
            });
        }

        if (recyclerView != null&&actionListener!=null) {
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onLoadMore() {
                    // While isNoMore is true, load-more only shows the more-empty state and
                    // requests nothing.
                    if (isNoMore){
                        recyclerView.notifyMoreEmpty();
                    }else {
                        // Pre-increment: after a refresh currentPage is 1, so the first load-more
                        // requests page 2 and leaves the counter at 2.
                        RefreshMoreUtil.this.actionListener.onMore(++currentPage);
                        recyclerView.notifyLoading();
                    }

                }

                @Override
                public void onRefresh() {
                    currentPage = 1;
                    RefreshMoreUtil.this.actionListener.onRefresh();
                    recyclerView.notifyRefreshing();
                }
            });
        }
    }

    /**
     * 主动刷新请求刷新数据。
     */
    public void refresh() {
        currentPage = 1;
        if (actionListener != null) {
            actionListener.onRefresh();
        }
    }

    /**
     * @return 获取当前加载的页数
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 通知 加载更多 数据失败
     */
    public void notifyMoreFail() {
        // The failed page was not added, so currentPage steps back and the next load-more asks
        // for the same page again.
        currentPage--;
        recyclerView.notifyMoreFail();
    }

    /**
     * 通知 加载更多 数据成功
     */
    public void notifyMoreSuccess(@NonNull List<T> newData) {
        // A null list is treated as an empty page, which also selects the more-empty state below.
        if (newData==null){
            newData = new ArrayList<>();
        }
        // New rows are appended to the current list, so after a refresh this extends the list that
        // notifyRefreshSuccess installed.
        items.addAll(newData);
        notifyDataSetChanged();
        if (newData.isEmpty()){
            recyclerView.notifyMoreEmpty();
        }else {
            recyclerView.notifyMoreSuccess();
        }

    }

    /**
     * 通知  下拉刷新 失败
     */
    public void notifyRefreshFail() {
        dismissRefreshIndicator();
    }

    /**
     * 通知 下拉刷新 数据成功
     */
    public void notifyRefreshSuccess(@NonNull List<T> newData) {
        // The items field is replaced by reference rather than cleared. The list given to the
        // constructor stops receiving changes, and later pages are appended to newData itself.
        if (newData==null){
            items = new ArrayList<>();
        }else {
            items = newData;
        }

        // The swipe indicator is stopped before the listener sees the data, and an empty result
        // then shows the recycler view's refresh-empty state.
        dismissRefreshIndicator();
        notifyDataSetChanged();
        if (items.isEmpty()){
            recyclerView.notifyRefreshEmpty();
        }else {
            recyclerView.notifyRefreshSuccess();
        }

    }

    private void dismissRefreshIndicator() {
        // Only switches off an indicator that is showing, and does nothing when no swipe layout
        // was given.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void notifyDataSetChanged() {
        if (actionListener != null) {
            actionListener.onDataSetChanged(items);
        }
    }

    private void notifyMoreSuccess() {
        notifyDataSetChanged();
    }

    private void notifyNoMore() {
        recyclerView.notifyMoreEmpty();
    }


    public interface ActionListener<T> {
        void onRefresh();

        void onMore(int currentPage);

        void onDataSetChanged(List<T> items);
    }

}
