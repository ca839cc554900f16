/*
 * Shows one column's header (cover, name, description and last update) above a paged list of its
 * items, with pull-to-refresh and load-more. Every page request goes through ItemLoader.loadApi
 * with the column id and this fragment as the listener. onSuccess and onFail then tell
 * RefreshMoreUtil whether a page-1 refresh or a later page finished. Only page-1 results fill the
 * header. The stored category also feeds the collapsed toolbar title and the share menu item, and
 * pending loads are cancelled in onDestroy.
 */
package com.galbetor.app.info.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.content.fragment.ShareFragment;
import com.galbetor.app.info.view.specialcategory.ListAdapter;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.galbetor.app.info.view.specialcategory.loader.ItemListener;
import com.galbetor.app.info.view.specialcategory.loader.ItemLoader;
import com.zenbezo.imagecache.ImageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/info/column_info")
public class ColumnInfoFragment extends BaseFragment implements RefreshMoreUtil.ActionListener<ListItem>, ItemListener {

    /**
     * Read from the "id" argument and sent with every loadApi call, so all pages come from the
     * same column.
     */
    private String id;
    /**
     * Starts as the "name" argument and is replaced by the server's name once page 1 arrives; the
     * collapsed toolbar shows this value.
     */
    private String title;
    private Context context;
    /**
     * Set only by a page-1 success with a non-null category; until then it is null and share does
     * nothing.
     */
    private SpecialCategory specialCategory;
    /**
     * Created with the field so it already exists when setupViews attaches it to the list.
     */
    private ListAdapter listAdapter = new ListAdapter();
    private RefreshMoreUtil<ListItem> refreshMoreUtil;

    // 控件
    private View toolbarDivide;
    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvUpdate;
    private TextView tvGuide;
    private CircleImageView ivCover;
    private FrameLayout flEmpty;

    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private XRecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to "", so an empty title leaves the layout's own text in place.
        title = getArguments().getString("name", "");
        id = getArguments().getString("id", "");
        context = getContext();
        // Without this call onCreateOptionsMenu is not invoked and the share item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_column_info, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        switch (item.getItemId()) {
            case R.id.share:
                share();
                handle = true;
                break;
            default:
                // Items other than share, such as the home button, go to the default handling.
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    @Override
    public void onDestroy() {
        // Asks ItemLoader to cancel its loads so no callback reaches this fragment after it is
        // destroyed.
        ItemLoader.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        // setupViews uses every view looked up here, so bindViews must run before it.
        toolbarDivide = findViewById(R.id.toolbar_divide);
        toolbar = findViewById(R.id.toolbar);
        tvUpdate = findViewById(R.id.tv_update);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        ivCover = findViewById(R.id.iv_cover);
        flEmpty = findViewById(R.id.fl_empty);

        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        appBarLayout = findViewById(R.id.app_bar_layout);
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.srl_list);
    }

    @Override
    protected void setupViews() {
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // 刷新管理
        refreshMoreUtil = new RefreshMoreUtil<ListItem>(new ArrayList<ListItem>(), recyclerView, swipeRefreshLayout, this);
        recyclerView.setNoLoadDataInBegin(true);
        recyclerView.setAdapter(listAdapter);
        // flEmpty is handed to the list as its empty view.
        recyclerView.setEmptyView(flEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded; pull-to-refresh is allowed
                // only then. When the bar is collapsed it is disabled, unless a refresh is already
                // running, which keeps its spinner alive.
                if(verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else if(!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setEnabled(false);
                }
                // The title appears once the bar has scrolled past a third of its height: with a
                // height of 600 the limit is -200, so an offset of -150 hides the title and -250
                // shows it with the divider.
                if(verticalOffset > -(appBarLayout.getHeight() / 3)) {
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle(title);
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAppBarLayout(appBarLayout, true);

        // The spinner is shown first because this initial page-1 load does not start from a pull
        // gesture.
        setRefreshing(true);
        loadData();
    }

    @Override
    public void onSuccess(SpecialCategory specialCategory, List<ListItem> data) {
        // The current page decides which request answered: page 1 comes from loadData or onRefresh
        // and also refreshes the header, while any other page is appended as "more".
        if(refreshMoreUtil.getCurrentPage() == 1) {
            updateInfo(specialCategory);
            refreshMoreUtil.notifyRefreshSuccess(data);
        } else {
            refreshMoreUtil.notifyMoreSuccess(data);
        }
    }

    @Override
    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
        // Failures are routed the same way, so a failed refresh and a failed load-more are
        // reported separately.
        if(refreshMoreUtil.getCurrentPage() == 1) {
            refreshMoreUtil.notifyRefreshFail();
        } else {
            refreshMoreUtil.notifyMoreFail();
        }
    }

    private void showEmptyView(boolean show) {
        if(show) {
            flEmpty.setVisibility(View.VISIBLE);
        } else {
            flEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否刷新
     * @param refreshing
     */
    private void setRefreshing(boolean refreshing) {
        // Guards against calls made before bindViews has found the layout.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 更新专辑信息
     *
     * @param specialCategory   专辑详情
     */
    private void updateInfo(SpecialCategory specialCategory) {
        // A null category leaves the header and the stored category unchanged.
        if (specialCategory != null) {
            // 保存当前专辑
            this.specialCategory = specialCategory;
            // 图片
            try {
                // Any exception from the image request is swallowed so the name, description and
                // date below are still set.
                ImageManager.with(context).load(specialCategory.getIcon())
                        .placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivCover);
            } catch (Exception e) {}
            // 标题
            title = specialCategory.getName();
            tvTitle.setText(specialCategory.getName());
            // 简介
            tvGuide.setText(specialCategory.getDescription());
            // 日期
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
            // The "MM-dd" pattern writes only month and day, for example 03-07.
            tvUpdate.setText("最近更新于 " + dateFormat.format(specialCategory.getUpdateAt()));
        }
    }

    /*
     * api 加载
     * */
    private void loadData() {
        // 加载对应专辑分类
        ItemLoader.loadApi(1, ListItem.TYPE_COLUMN, id, this);
    }

    @Override
    public void onMore(int currentPage) {
        // currentPage comes from RefreshMoreUtil, which tracks how many pages have been requested.
        ItemLoader.loadApi(currentPage, ListItem.TYPE_COLUMN, id, this);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, which also makes onSuccess reload the header.
        ItemLoader.loadApi(1, ListItem.TYPE_COLUMN, id, this);
    }

    @Override
    public void onDataSetChanged(List<ListItem> data) {
        listAdapter.setData(data);
    }

    /**
     * 分享
     */
    public void share() {
        // Sharing needs a category from a loaded page 1; before that the menu item silently does
        // nothing.
        if(specialCategory != null) {
            specialCategory.setType(0);
            // getContext() is cast to AppCompatActivity, so the host must be one to get its
            // fragment manager.
            FragmentManager manager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
            ShareFragment.newInstance(specialCategory, -1).show(manager, ShareFragment.class.getName());
        }
    }
}
