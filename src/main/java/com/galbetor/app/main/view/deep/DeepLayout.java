/*
 * Pull-to-refresh feed page that shows locally stored items first and then replaces them with
 * network results. Construction inflates the layout, wires the list and schedules a delayed local
 * load, whose callback turns the spinner on and requests the network page. That result arrives
 * through this layout's onSuccess or onFail, both of which stop the spinner. Scrolling accumulates
 * a vertical offset that handleView turns into divider, back image and app bar changes on the
 * ViewChangeListener, which only the constructor taking one sets.
 */
package com.galbetor.app.main.view.deep;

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

import com.galbetor.app.R;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.util.OnScrollListener;
import com.galbetor.app.main.view.ViewChangeListener;
import com.galbetor.app.main.view.deep.loader.ItemListener;
import com.galbetor.app.main.view.deep.loader.ItemLoader;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.messenger.EventCenter;

import java.util.List;

/**
 * 精选布局
 */
public class DeepLayout extends FrameLayout implements ItemListener, LifeCycle {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private DeepAdapter deepAdapter = new DeepAdapter();
    /**
     * Summed vertical scroll in pixels, clamped so it never drops below zero, and read by
     * handleView.
     */
    private int totalY = 0;
    /**
     * Lets handleView expand the app bar only once for the life of this layout.
     */
    private boolean firstTime = true;
    private ViewChangeListener viewChangeListener;

    public DeepLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DeepLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeepLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DeepLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
                      @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The listener is assigned before init, and the other constructors leave it null, in which
     * case handleView changes nothing.
     */
    public DeepLayout(@NonNull Context context, ViewChangeListener viewChangeListener) {
        super(context);
        this.viewChangeListener = viewChangeListener;
        init(context);
    }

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

    /**
     * 数据获取成功
     */
    @Override
    public void onSuccess(List<DeepItem> items) {

        setRefreshing(false);

        // Replaces the locally loaded rows set by loadDb with the network result.
        deepAdapter.setData(items);
    }

    /**
     * 数据获取失败
     */
    @Override
    public void onFail(List<Error> errors) {

        setRefreshing(false);
    }

    /**
     * 设置刷新
     */
    private void setRefreshing(boolean refreshing) {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 初始化
     */
    private void init(final Context context) {

        // Inflated without a parent and then added as a child, so the findViewById calls below
        // search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_deep, null, false);
        addView(view);

        recyclerView = findViewById(R.id.rv_deep);
        swipeRefreshLayout = findViewById(R.id.srl_deep);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull-to-refresh also posts the update_message_num event before reloading.
                EventCenter.getInstance().post("update_message_num");
                loadData();
            }
        });

        recyclerView.setAdapter(deepAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int totalX = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalX += dx;
                // Summing deltas gives the offset from the top; for example, dy of 30 then -45
                // gives -15, which the clamp below resets to 0.
                totalY += dy;

                if (totalY < 0) {

                    totalY = 0;
                }

                // Scrolling passes false, so the app bar is never expanded from here; only an
                // outside call to handleView(true) can expand it.
                handleView(false);

                // A hosting context that implements OnScrollListener receives both the running
                // totals and this step's deltas.
                if (context instanceof OnScrollListener) {
                    ((OnScrollListener) context).onScroll(totalX, totalY, dx, dy);
                }
            }
        });

        //加载数据
        loadDb();
    }

    /**
     * 根据滚动位置更新分割线、返回按钮和AppBarLayout
     */
    public void handleView(boolean handleAppBarLayout) {

        // Below 20 pixels the page counts as at the top, so a totalY of 15 hides the divider and
        // shows the back image, while 20 or more does the opposite.
        if (totalY < 20) {

            if (viewChangeListener != null) {

                viewChangeListener.showDivide(false);
                viewChangeListener.showBackImageView(true);

                // Expanding needs an offset of exactly zero, a caller that asks for it, and no
                // earlier expand.
                if (totalY == 0 && handleAppBarLayout && firstTime) {

                    firstTime = false;

                    viewChangeListener.expandAppBarLayout(true);
                }
            }

        } else {

            if (viewChangeListener != null) {

                viewChangeListener.showDivide(true);
                viewChangeListener.showBackImageView(false);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {

        ItemLoader.loadApi(1, this);
    }

    /**
     * 加载本地数据
     */
    private void loadDb() {

        // Runs 100 ms after construction, and either local callback then shows the spinner and
        // requests the network page through refreshApi.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                ItemLoader.loadDb(1, new ItemListener() {
                    @Override
                    public void onSuccess(List<DeepItem> items) {
                        deepAdapter.setData(items);

                        refreshApi();
                    }

                    @Override
                    public void onFail(List<Error> errors) {
                        refreshApi();
                    }

                    private void refreshApi() {
                        DeepLayout.this.setRefreshing(true);

                        loadData();
                    }
                });
            }
        }, 100);
    }
}
