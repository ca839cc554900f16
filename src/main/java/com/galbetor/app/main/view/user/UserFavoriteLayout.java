/*
 * Shows one user's favorited articles as a paged list with pull-to-refresh. init injects account,
 * inflates the common list layout and builds a RefreshMoreUtil over the recycler view and swipe
 * layout, with this view as its listener. The onRefresh and onMore callbacks both go to load,
 * which picks a user id and asks Http for that page through a ListCallback tied to
 * refreshMoreUtil. onDataSetChanged rebuilds the adapter's rows from the article list. While
 * attached, login and logout events restart the list.
 */
package com.galbetor.app.main.view.user;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.list.Util;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.protocol.Account;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.main.api.Http;
import com.galbetor.app.main.item.SimpleArticleItem;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserFavoriteLayout extends FrameLayout implements RefreshMoreUtil.ActionListener<Article>, Observer {

    /**
     * Filled by ARouter's inject at the start of init; load reads it whenever uid is empty, so it
     * must be set before any load.
     */
    @Autowired(name = "/protocol/account")
    Account account;

    private SwipeRefreshLayout swipeRefreshLayout;
    private XRecyclerView recyclerView;
    private UniversalAdapter adapter = new UniversalAdapter();
    private RefreshMoreUtil<Article> refreshMoreUtil;
    /**
     * Left null by the one-argument and AttributeSet constructors; null or empty makes load use
     * the signed-in account's id.
     */
    private String uid;
    private AppBarLayout appBarLayout;

    public UserFavoriteLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * uid and appBarLayout are assigned before init, because init reads appBarLayout to decide on
     * the app bar linkage.
     */
    public UserFavoriteLayout(Context context, String uid, AppBarLayout appBarLayout) {
        super(context);
        this.uid = uid;
        this.appBarLayout = appBarLayout;
        init(context);
    }

    public UserFavoriteLayout(Context context, AppBarLayout appBarLayout) {
        super(context);
        this.appBarLayout = appBarLayout;
        init(context);
    }

    public UserFavoriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onMore(int page) {
        load(page);
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    private void load(int page) {
        if (TextUtils.isEmpty(uid)) {
            // Example: uid "42" always fetches user 42's favorites; with no uid the id comes from
            // the account instead.
            String userId = account.getLoginUser().getId();
            if (TextUtils.isEmpty(userId)) {
                // No request is made for an empty id; after 100 ms refreshMoreUtil gets an empty
                // list as a successful refresh, even when a later page was asked for.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 未登录的
                        refreshMoreUtil.notifyRefreshSuccess(Collections.<Article>emptyList());
                    }
                }, 100);
            } else {
                Http.getFavoriteArticles(this, userId, page, new ListCallback<Article>(refreshMoreUtil));
            }
        } else {
            Http.getFavoriteArticles(this, uid, page, new ListCallback<Article>(refreshMoreUtil));
        }
    }

    @Override
    public void onDataSetChanged(List<Article> data) {
        // The Creator wraps an article as a SimpleArticleItem, and the transformed list replaces
        // all of the adapter's data.
        adapter.setData(Util.transformArticle(data, new Util.Creator<Article>() {
            @Override
            public Item create(Article model) {
                return new SimpleArticleItem(model);
            }
        }));
    }

    private void init(Context context) {
        ARouter.getInstance().inject(this);
        // Inflated with no parent, then added, so the findViewById calls below find the new
        // children; before addView they would return null.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_list, null, false);
        addView(view);
        recyclerView = findViewById(R.id.rv_list);

        // 联动
        swipeRefreshLayout = findViewById(R.id.srl_list);
        swipeRefreshLayout.setRefreshing(true);

        if (appBarLayout != null) {
            recyclerView.setAppBarLayout(appBarLayout, true);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Offset 0 means the app bar is fully expanded, so pull-to-refresh works; at
                    // any negative offset, e.g. -30, it is turned off unless a refresh is already
                    // running.
                    if (verticalOffset >= 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                    }
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<Article>(),
                recyclerView,
                swipeRefreshLayout,
                this);

        // The shared empty container gets the favorites image and becomes the recycler view's
        // empty view.
        FrameLayout emptyView = findViewById(R.id.fl_empty);
        View emptyImageView = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty_image, emptyView, false);
        ImageView emptyImage = emptyImageView.findViewById(R.id.iv_empty);
        emptyImage.setImageResource(R.drawable.collection_empty);
        emptyView.addView(emptyImageView);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * 监听登录与登出事件, only while the view is in a window, so the app-wide EventCenter does not
     * keep the list of a closed screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().addObserver(new String[]{"user_login", "user_logout"}, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same two keys registered on attach, before the super call, so a list taken
        // off screen is no longer refreshed by them.
        EventCenter.getInstance().removeObservers(new String[]{"user_login", "user_logout"}, this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String key, Object... args) {
        // Both events are handled alike: key and args are ignored and the list restarts through
        // refreshMoreUtil.
        refreshMoreUtil.refresh();
    }
}
