/*
 * Wraps the caller's adapter in WrapAdapter, which adds one shared footer view as the last row,
 * and drives paging through the loading and noMore flags. Scroll callbacks call checkLoadMore,
 * which asks the listener for more once the last caller row is visible; the caller then reports
 * back through the notify methods, which clear loading and set the footer's status.
 * notifyRefreshing resets both flags for a new first page, while only notifyRefreshSuccess and
 * notifyRefreshEmpty change the empty view.
 */
package com.galbetor.app.basic.view.xrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with a loading / no-more footer. It asks its LoadingListener for the first page when
 * first attached (unless setNoLoadDataInBegin(true)) and for the next page when the footer is reached.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Chosen so it cannot clash with ordinary view types; the caller's adapter must not use this
     * value itself.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private LoadingListener loadingListener;
    private LoadingLayout footer;
    private View emptyView;
    private AppBarLayout appBarLayout;
    private boolean animateAppBar;
    private boolean noLoadDataInBegin = false;
    /**
     * Set on the first attach, so detaching and attaching again never brings a second automatic
     * refresh.
     */
    private boolean firstLoadDone = false;
    /**
     * While true, checkLoadMore returns early, so onLoadMore is not called again until a notify
     * method clears it.
     */
    private boolean loading = false;
    private boolean noMore = false;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One footer instance lives as long as the view; WrapAdapter hands it out instead of
        // inflating a new one.
        footer = new LoadingLayout(context);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setNoLoadDataInBegin(boolean noLoadDataInBegin) {
        this.noLoadDataInBegin = noLoadDataInBegin;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Hidden at once; only notifyRefreshEmpty shows it.
        emptyView.setVisibility(GONE);
    }

    public void setAppBarLayout(AppBarLayout appBarLayout, boolean animate) {
        this.appBarLayout = appBarLayout;
        this.animateAppBar = animate;
    }

    /**
     * null restores the default no-more view.
     */
    public void setNoMoreView(View view) {
        footer.setNoMore(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each adapter set is wrapped anew, so getAdapter returns the wrapper, which counts one
        // extra row.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!firstLoadDone) {
            firstLoadDone = true;
            // Posted, so settings made right after attaching still count.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!noLoadDataInBegin && loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // When scrolling stops with the list at its top, the linked app bar is expanded,
            // animated if so set.
            if (appBarLayout != null && !canScrollVertically(-1)) {
                appBarLayout.setExpanded(true, animateAppBar);
            }
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only steps toward the end (positive dy) check; scrolling back up never asks for more.
        if (dy > 0) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        // The count includes the footer, so 1 or less means the caller's list is empty and nothing
        // is loaded.
        if (loadingListener == null || loading || noMore || adapter == null || adapter.getItemCount() <= 1) {
            return;
        }
        // The footer has no height while idle, so reaching the last row of the caller's list counts.
        if (lastVisiblePosition() >= adapter.getItemCount() - 2) {
            // With 20 caller rows the count is 21, so loading starts once position 19 is visible;
            // notifyLoading runs first so the next scroll events return early.
            notifyLoading();
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each span reports its own last visible row and the largest stands for the list, so
            // spans at 15 and 17 give 17; null lets the manager allocate the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers give -1, which never reaches the threshold, so they never load
        // more.
        return -1;
    }

    public void notifyRefreshing() {
        // Clears both flags for a fresh first page, so paging can start again after a no-more
        // state.
        loading = false;
        noMore = false;
        footer.setStatus(LoadingLayout.Status.EMPTY);
    }

    public void notifyRefreshSuccess() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void notifyRefreshEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void notifyLoading() {
        loading = true;
        footer.setStatus(LoadingLayout.Status.LOADING);
    }

    public void notifyMoreSuccess() {
        loading = false;
        footer.setStatus(LoadingLayout.Status.EMPTY);
    }

    public void notifyMoreFail() {
        loading = false;
        footer.setStatus(LoadingLayout.Status.EMPTY);
    }

    public void notifyMoreEmpty() {
        loading = false;
        // From here on scrolling no longer calls onLoadMore, until notifyRefreshing clears noMore.
        noMore = true;
        footer.setStatus(LoadingLayout.Status.NO_MORE);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The caller's adapter with the footer as its last row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Caller positions equal wrapper positions because the footer comes last, so range
            // events pass through unchanged, while moves become a full refresh.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean isFooter(int position) {
            // The footer's position is the caller's count, for example 5 for a list of five rows.
            return position == adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The single footer view can have only one parent, so it is detached from any
                // earlier holder before a new holder takes it.
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return new ViewHolder(footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isFooter(position)) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // In a staggered grid the footer spans every column; its params are replaced
                    // on each bind.
                    StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    full.setFullSpan(true);
                    holder.itemView.setLayoutParams(full);
                } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return;
            }
            // Positions below the caller's count go straight to the caller's adapter.
            adapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }
    }
}
