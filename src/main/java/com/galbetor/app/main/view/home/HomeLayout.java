/*
 * Hosts the home feed, a swipe-to-refresh RecyclerView filled by the home ItemLoader. init wires
 * the adapter and a scroll listener, shows the spinner and, after a short delay, asks loadDb for
 * initial rows. Only after that is a RefreshMoreUtil created and told to refresh. From then on,
 * paging flows through onRefresh and onMore, and results return through onSuccess or onFail.
 * totalY tracks scroll distance to toggle the divider and back image through ViewChangeListener.
 */
package com.galbetor.app.main.view.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.protocol.Account;
import com.galbetor.app.basic.util.OnScrollListener;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.main.view.ViewChangeListener;
import com.galbetor.app.main.view.home.loader.ItemListener;
import com.galbetor.app.main.view.home.loader.ItemLoader;
import com.zenbezo.messenger.EventCenter;

import java.util.ArrayList;
import java.util.List;

public class HomeLayout extends FrameLayout implements RefreshMoreUtil.ActionListener<HomeItem>, ItemListener, LifeCycle {

    private XRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshMoreUtil<HomeItem> refreshMoreUtil;
    private HomeAdapter homeAdapter = new HomeAdapter();

    /**
     * Accumulated vertical scroll in pixels, clamped at 0 and read by handleView.
     */
    private int totalY = 0;
    //监听器
    private ViewChangeListener viewChangeListener;

    /**
     * Package-visible so the ARouter injector in this package can assign it. Nothing else here
     * sets it.
     */
    @Autowired(name = "/protocol/account")
    Account account;

    /**
     * All LifeCycle callbacks are empty, and loading starts from init instead.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onDestroy() {

    }

    public HomeLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The listener is stored before init, so handleView can reach it once scrolling starts.
     */
    public HomeLayout(@NonNull Context context, ViewChangeListener viewChangeListener) {
        super(context);
        this.viewChangeListener = viewChangeListener;
        init(context);
    }

    @Override
    public void onMore(int currentPage) {
        ItemLoader.loadApi(currentPage, this);
    }

    @Override
    public void onRefresh() {
        // Each refresh posts update_message_num through EventCenter before reloading page 1.
        EventCenter.getInstance().post("update_message_num");
        ItemLoader.loadApi(1, this);
    }

    @Override
    public void onDataSetChanged(List<HomeItem> data) {
        homeAdapter.setData(data);
    }

    @Override
    public void onSuccess(List<HomeItem> items) {
        // refreshMoreUtil is set in loadDb's callback before its first refresh(). Page 1 is
        // reported as a refresh result and any other page as a load-more result, and onFail splits
        // failures the same way.
        if (refreshMoreUtil.getCurrentPage() == 1) {
            refreshMoreUtil.notifyRefreshSuccess(items);
        } else {
            refreshMoreUtil.notifyMoreSuccess(items);
        }
    }

    @Override
    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
        if (refreshMoreUtil.getCurrentPage() == 1) {
            refreshMoreUtil.notifyRefreshFail();
        } else {
            refreshMoreUtil.notifyMoreFail();
        }
    }

    private void init(final Context context) {
        // Inflated with no parent and then added, so the root drops its XML layout params and gets
        // FrameLayout's default match-parent params from addView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home, null, false);
        addView(view);

        recyclerView = findViewById(R.id.rv_home);
        swipeRefreshLayout = findViewById(R.id.srl_home);

        recyclerView.setAdapter(homeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalX = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalX = totalX + dx;
                totalY = totalY + dy;
                // For example, a dy of -5 at totalY 3 gives 0, not -2.
                if(totalY<0)
                    totalY = 0;
                //处理控件
                handleView();
                //回调
                if(context instanceof OnScrollListener)
                    ((OnScrollListener)context).onScroll(totalX,totalY,dx,dy);
            }
        });
        swipeRefreshLayout.setRefreshing(true);
        loadDb();
    }

    //处理控件
    public void handleView(){
        // Below 20 pixels the feed counts as at the top: at totalY 15 the divider hides and the
        // back image shows, and at 25 the reverse happens.
        if(totalY < 20) {
            if(viewChangeListener!=null){
                viewChangeListener.showDivide(false);
                viewChangeListener.showBackImageView(true);
            }
        }else{
            if(viewChangeListener!=null){
                viewChangeListener.showDivide(true);
                viewChangeListener.showBackImageView(false);
            }
        }
    }

    private void loadDb() {
        // Posted 100 ms later on this view's queue, so it runs after the constructor has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ItemLoader.loadDb(1, new ItemListener() {
                    @Override
                    public void onSuccess(List<HomeItem> items) {
                        homeAdapter.setData(items);

                        // Both outcomes call refreshApi, so a failed local load still leads to a
                        // network refresh.
                        refreshApi();
                    }

                    @Override
                    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                        refreshApi();
                    }

                    private void refreshApi() {
                        // The helper starts from an empty list and takes this layout as its
                        // ActionListener, which routes onRefresh and onMore back here.
                        HomeLayout.this.refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<HomeItem>(),
                                HomeLayout.this.recyclerView, HomeLayout.this.swipeRefreshLayout, HomeLayout.this);
                        HomeLayout.this.refreshMoreUtil.refresh();
                    }
                });
            }
        }, 100);
    }
}
