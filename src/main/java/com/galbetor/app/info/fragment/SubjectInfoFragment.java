/*
 * Shows one subject's items in a scrolling list, opened by route with "name" and "id" arguments,
 * under a toolbar whose look changes as the list scrolls. onCreate reads the arguments. bindViews
 * finds the views and makes the toolbar the activity's action bar. setupViews wires
 * pull-to-refresh, the adapter and the scroll listener, then starts the first load through
 * ItemLoader. ItemLoader answers through onSuccess or onFail, and both stop the spinner. onSuccess
 * also keeps the returned category for share, and onDestroy asks ItemLoader to cancel all loads.
 */
package com.galbetor.app.info.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.util.statusbar.StatusBarBackgroundUtil;
import com.galbetor.app.basic.util.statusbar.StatusBarIconUtil;
import com.galbetor.app.content.fragment.ShareFragment;
import com.galbetor.app.info.view.specialcategory.ListAdapter;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.galbetor.app.info.view.specialcategory.loader.ItemListener;
import com.galbetor.app.info.view.specialcategory.loader.ItemLoader;
import com.zenbezo.commons.Androids;

import java.util.List;

/**
 * Opened through ARouter by this path. The caller must supply an arguments Bundle, because
 * onCreate dereferences getArguments() without a null check.
 */
@Route(path = "/info/subject_info")
public class SubjectInfoFragment extends BaseFragment implements ItemListener{
    private Toolbar toolbar;
    private FrameLayout flEmpty;
    private RecyclerView recyclerView;
    private View vStatusBar;
    private String title;
    private Context context;
    private ListAdapter listAdapter = new ListAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;
    private SpecialCategory specialCategory;
    /**
     * True once the list is scrolled past the range: the toolbar is then opaque white with a title
     * and dark icons. False means a transparent toolbar with white icons.
     */
    private boolean isToolbarIconBlack = false;
    private View toolbarDivide;
    private String id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "" here. updateInfo later replaces it with the category name, and
        // changeToolbar shows it.
        title = getArguments().getString("name", "");
        id = getArguments().getString("id", "");
        context = getContext();
        // Without this, onCreateOptionsMenu is never called and the share item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_info,container,false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()){
            case R.id.share:
                share();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        // Calls ItemLoader.cancelAll before the superclass teardown.
        ItemLoader.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        toolbarDivide = findViewById(R.id.toolbar_divide);
        toolbar = findViewById(R.id.toolbar);
        flEmpty = findViewById(R.id.fl_empty);
        // The title starts empty because the toolbar starts transparent. changeToolbar puts the
        // title back only after the scroll passes the range.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        vStatusBar = findViewById(R.id.v_status_bar);
        StatusBarBackgroundUtil.setupStatusBarBackground(vStatusBar,R.color.statusBarColor,R.color.activity_background);
        // Shifts the status-bar strip up by its own height so it sits off-screen until the scroll
        // listener sets Y to 0.
        vStatusBar.setY(-StatusBarIconUtil.getStatusBarHeight(getResources()));
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.srl_list);
    }

    @Override
    protected void setupViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums of every scroll delta since the listener was attached. dy is positive when
            // scrolling toward later items.
            int totalX = 0;
            int totalY = 0;
            // Three quarters of the screen height, divided first. For example, 1922 / 4 = 480, and
            // 480 * 3 = 1440.
            int range = Androids.getScreenHeight() / 4 * 3;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalX += dx;
                totalY += dy;
                // Below the range, changeToolbar runs on every scroll event. Above it,
                // changeToolbar runs only on the switch to black.
                if (totalY < range) {
                    if (toolbarDivide!= null
                            && toolbarDivide.getVisibility() != View.GONE){
                        toolbarDivide.setVisibility(View.GONE);
                    }
                    if (isToolbarIconBlack) {
                        isToolbarIconBlack = false;
                    }
                    changeToolbar();
                } else {
                    if (toolbarDivide!= null
                            && toolbarDivide.getVisibility() != View.VISIBLE){
                        toolbarDivide.setVisibility(View.VISIBLE);
                    }
                    if (!isToolbarIconBlack){
                        isToolbarIconBlack = true;
                        changeToolbar();
                    }
                }
                // Strict comparison: at totalY == range (for example 1440 == 1440), the toolbar is
                // already in its black state but the status-bar strip stays hidden.
                if (totalY > range) {
                    vStatusBar.setY(0);
                } else {
                    vStatusBar.setY(-vStatusBar.getMeasuredHeight());
                }
            }
        });
        // Calling setRefreshing(true) directly shows the spinner without firing onRefresh, so
        // loadData is called by hand.
        setRefreshing(true);
        loadData();
    }

    @Override
    public void onSuccess(SpecialCategory specialCategory, List<ListItem> items) {
        setRefreshing(false);
        updateInfo(specialCategory);
        listAdapter.setData(items);
        toolbar.setTitle("");
    }

    @Override
    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
        setRefreshing(false);
    }

    /**
     * Toggles the placeholder frame between VISIBLE and GONE.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            flEmpty.setVisibility(View.VISIBLE);
        } else {
            flEmpty.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(boolean refreshing) {
        // Guards calls made before bindViews has assigned the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 0xFFFFFFFF is opaque white and 0x00000000 is fully transparent, in ARGB. The icons are then
     * switched to match.
     */
    private void changeToolbar() {
        if (isToolbarIconBlack) {
            toolbar.setBackgroundColor(0xFFFFFFFF);
            toolbar.setTitle(title);
        } else {
            toolbar.setBackgroundColor(0x00000000);
            toolbar.setTitle("");
        }
        changeToolbarIcon();
    }

    private void changeToolbarIcon() {
        if (isToolbarIconBlack){
            toolbar.setNavigationIcon(R.drawable.arrow_back);
            // Only the first menu item is re-iconed. The size check skips this when the menu has
            // not been inflated yet.
            if (toolbar.getMenu().size() > 0){
                toolbar.getMenu().getItem(0).setIcon(R.drawable.share_icon);
            }
        } else {
            toolbar.setNavigationIcon(R.drawable.arrow_back_white);
            if (toolbar.getMenu().size() > 0){
                toolbar.getMenu().getItem(0).setIcon(R.drawable.share_icon_white);
            }
        }

    }

    private void updateInfo(SpecialCategory specialCategory) {
        // A null category keeps the previous title and category, so share stays inactive until
        // some load has returned one.
        if (specialCategory != null) {
            this.specialCategory = specialCategory;
            title = specialCategory.getName();
            toolbar.setTitle(title);
        }
    }

    private void loadData(){
        // Always requests page 1 with category "subject". The id comes from the arguments and may
        // be "".
        int page = 1;
        String category = ListItem.TYPE_SUBJECT;
        // Passing this routes the results back to onSuccess or onFail.
        ItemLoader.loadApi(page,category,id,this);
    }

    public void share() {
        // Does nothing until a successful load has stored a category. It sets the stored object's
        // type to 1 before handing it on.
        if (specialCategory != null) {
            specialCategory.setType(1);
            // Casts getContext(), so the host must be an AppCompatActivity.
            FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
            ShareFragment.newInstance(specialCategory,-1).show(fragmentManager,ShareFragment.class.getName());
        }
    }
}
