/*
 * A FrameLayout counterpart of BaseListFragment for use outside fragments. It inflates
 * layout_common_list into itself, binds the list, refresh and empty views, and connects them to a
 * RefreshMoreUtil whose callbacks call load. All setup happens in init, which every constructor
 * calls. When an AppBarLayout is given, pull-to-refresh is offered only while that bar is fully
 * expanded.
 */
package com.galbetor.app.basic.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * A paged list view (layout_common_list); the list loads its first page when attached.
 */
public abstract class BaseListLayout<T> extends FrameLayout implements RefreshMoreUtil.ActionListener<T> {

    protected UniversalAdapter adapter = new UniversalAdapter();
    protected RefreshMoreUtil<T> refreshMoreUtil;
    protected XRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FrameLayout emptyView;
    /**
     * Set only by the two-argument constructor; in the others it stays null, and init skips the
     * coupling.
     */
    private AppBarLayout appBarLayout;

    public BaseListLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseListLayout(Context context, AppBarLayout appBarLayout) {
        super(context);
        // Assigned before init, which reads it.
        this.appBarLayout = appBarLayout;
        init(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        // The layout is inflated with attachToRoot false and then added, so its root becomes this
        // view's child and the lookups below search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_common_list, this, false));
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.srl_list);
        emptyView = findViewById(R.id.fl_empty);
        if (appBarLayout != null) {
            recyclerView.setAppBarLayout(appBarLayout, true);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when the bar is fully expanded and negative while it
                    // collapses. Refresh is therefore enabled only at the top, and it stays
                    // enabled while a refresh is already running.
                    swipeRefreshLayout.setEnabled(verticalOffset >= 0 || swipeRefreshLayout.isRefreshing());
                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<T>(), recyclerView, swipeRefreshLayout, this);
        // hasEmptyView and setupEmptyView run during construction, before a subclass's own field
        // initialisers. An override must not depend on those fields.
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
        // A refresh always asks for page 1; onMore forwards the page RefreshMoreUtil asks for.
        load(1);
    }

    @Override
    public void onMore(int page) {
        load(page);
    }
}
