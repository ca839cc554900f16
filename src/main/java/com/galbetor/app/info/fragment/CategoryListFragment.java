/*
 * Shows a paged list for one category type id, read from the "typeId" argument, under a collapsing
 * header. Per id, changeCategory picks the header's title, guide, date row, background and one- or
 * two-column layout. RefreshMoreUtil drives paging: its onRefresh and onMore callbacks ask
 * ItemLoader for a page, and ItemLoader reports back through onSuccess or onFail, which treat page
 * 1 as a refresh and later pages as appends. Picking a different id in the popup menu resets the
 * header and list and reloads from page 1. setupViews relies on the views that bindViews finds,
 * and it creates refreshMoreUtil before its first changeCategory call, which refreshes through it.
 */
package com.galbetor.app.info.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.util.OnScrollListener;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.info.view.category.CategoryListAdapter;
import com.galbetor.app.info.view.category.CategoryPopupMenu;
import com.galbetor.app.info.view.category.ListItem;
import com.galbetor.app.info.view.category.loader.ItemListener;
import com.galbetor.app.info.view.category.loader.ItemLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Route(path = "/info/category_list")
public class CategoryListFragment extends BaseFragment
        implements RefreshMoreUtil.ActionListener<ListItem>, ItemListener {
    /**
     * Captured in onCreate. It is used to build the popup menu and the linear layout manager, and
     * it is checked for OnScrollListener on every scroll.
     */
    private Context context;
    private RefreshMoreUtil<ListItem> refreshMoreUtil;
    private CategoryListAdapter categoryListAdapter = new CategoryListAdapter();
    private AppBarLayout appBarLayout;
    private XRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvDate;
    private TextView tvWeek;
    private TextView tvTitle;
    private TextView tvGuide;
    private View toolbarDivide;
    private View viewDivide;
    private Toolbar toolbar;
    /**
     * This id selects both the header setup in changeCategory and the query ItemLoader runs. With
     * the "" default, no case matches, so nothing is set up or loaded.
     */
    private String currentTypeId = "";
    private CategoryPopupMenu categoryPopupMenu;
    /**
     * Date shown in the header row. It is reset to now when that row is shown, then follows the
     * first fully visible article while scrolling.
     */
    private Date date = new Date();
    private FrameLayout flEmpty;
    private RelativeLayout rlDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing typeId argument falls back to "", which changeCategory ignores.
        currentTypeId = arguments.getString("typeId", "");
        context = getContext();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_category_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.category:
                showMenu();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Cancels calls started through ItemLoader before the fragment is torn down.
        ItemLoader.cancelApiCall();
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        initMenu();
        toolbarDivide = findViewById(R.id.toolbar_divide);
        viewDivide = findViewById(R.id.view_divide);
        toolbar = findViewById(R.id.toolbar);
        rlDate = findViewById(R.id.rl_date);
        tvDate = findViewById(R.id.tv_date);
        tvWeek = findViewById(R.id.tv_week);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        flEmpty = findViewById(R.id.fl_empty);

        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        appBarLayout = findViewById(R.id.app_bar_layout);
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.srl_list);
        // The asset font is applied only to the date text.
        Typeface bebasNeueBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvDate.getPaint().setTypeface(bebasNeueBold);

    }

    @Override
    protected void setupViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Must be created before changeCategory on the next lines, because changeData ends with
        // refreshMoreUtil.refresh().
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<ListItem>(), recyclerView, swipeRefreshLayout, this);
        // The first load is started by changeCategory below, through changeData's refresh call.
        recyclerView.setNoLoadDataInBegin(true);
        recyclerView.setAdapter(categoryListAdapter);
        recyclerView.setEmptyView(flEmpty);
        changeCategory();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // State kept across scroll events: the last first-visible position used for the date,
            // and the summed scroll offsets since the listener was added.
            int firstCompletelyVisibleItemPosition = 0;
            int totalX = 0;
            int totalY = 0;

            // Smallest of the per-column first fully visible positions, skipping columns that
            // report RecyclerView.NO_POSITION (-1). The array has spanCount entries, so it is
            // never empty.
            private int findMin(int[] firstPositions) {
                int min = firstPositions[0];
                for (int value : firstPositions) {
                    if (value >= 0 && (min < 0 || value < min)) {
                        min = value;
                    }
                }
                return min;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalX += dx;
                totalY += dy;
                //65,66 展示头部
                if (categoryListAdapter != null
                        && categoryListAdapter.getItemCount() > 0
                        && currentTypeId.equals("65,66")
                        && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // One slot per column, so two here.
                    int[] firstPositions = new int[((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()];
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstPositions);
                    // The date is recomputed only when the first visible position changes.
                    // Example: columns {-1, 5} give findMin -1 at first, then 5 once it meets a
                    // non-negative value, so the position becomes 5.
                    if (firstCompletelyVisibleItemPosition != findMin(firstPositions)) {
                        firstCompletelyVisibleItemPosition = findMin(firstPositions);
                        // When no column has a fully visible item, findMin gives -1. Clamping to 0
                        // keeps the getItem index valid.
                        if (firstCompletelyVisibleItemPosition < 0) {
                            firstCompletelyVisibleItemPosition = 0;
                        }
                        // Only Article entries move the header date; other entity types leave it
                        // as it is.
                        if (categoryListAdapter.getItem(firstCompletelyVisibleItemPosition).getEntity() instanceof Article) {
                            Date currentDate = ((Article) categoryListAdapter.getItem(firstCompletelyVisibleItemPosition).getEntity()).getPushAt();
                            if (currentDate != null) {
                                if (date != currentDate) {
                                    date = currentDate;
                                    changeDate();
                                }
                            }
                        }
                    }
                }
                // Passes both the cumulative and the per-event scroll to a host that implements
                // OnScrollListener.
                if (context instanceof OnScrollListener) {
                    ((OnScrollListener) context).onScroll(totalX, totalY, dx, dy);
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only when the app bar is fully expanded (offset 0). While
                // a refresh is running, the layout stays enabled even after collapsing.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
                // The title appears once the bar has collapsed by more than a third of its height.
                // Example: height 300 gives a limit of -100, so offset -50 keeps it empty and -150
                // shows it.
                if (verticalOffset > -(appBarLayout.getHeight() / 3)) {
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle(getCurrentTitle());
                    toolbarDivide.setVisibility(View.VISIBLE);
                }

            }
        });
        recyclerView.setAppBarLayout(appBarLayout, true);
    }

    @Override
    public void onSuccess(List<ListItem> items) {
        // Page 1 means the items replace the list; any later page appends them. On failure, onFail
        // below splits the same way.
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

    private void showEmptyView(boolean show) {
        if (show) {
            flEmpty.setVisibility(View.VISIBLE);
        } else {
            flEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers calls made before bindViews has found the layout.
     */
    private void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void changeDate() {
        // The weekday is formatted in Chinese, while the month abbreviation, a dot and a two-digit
        // day use US formatting.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINESE);
        tvWeek.setText(weekdayFormat.format(date));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM.dd", Locale.US);
        tvDate.setText(dateFormat.format(date));
    }

    private void initMenu() {
        categoryPopupMenu = new CategoryPopupMenu(context);
        // Only a non-null id that differs from the current one triggers changeCategory, so
        // choosing the same category again does not reload.
        categoryPopupMenu.setCategoryPopupMenuCallBack(new CategoryPopupMenu.CategoryPopupMenuCallBack() {
            @Override
            public void filterCategory(String typeId) {
                if (typeId != null &&
                        !typeId.equals(currentTypeId)) {
                    currentTypeId = typeId;
                    changeCategory();
                }
            }

            @Override
            public void disMiss() {
            }

        });
    }

    private void changeCategory() {
        // Each known id sets the date row, the column count (1 or 2), the title, the guide and the
        // background. An unknown id changes nothing and loads nothing.
        switch (currentTypeId) {
            case "65,66":
                //65,66 展示头部
                changeData(false, 2, "资讯", "有料、有观点", true);
                break;
            case "70":
                changeData(true, 1, "视频", "精彩视频面面观", false);
                break;
            case "72":
                changeData(true, 1, "评测", "三千字说透一辆车？我们没问题", false);
                break;
            case "73":
                changeData(true, 1, "访谈", "你有时间，我有故事", false);
                break;
            case "71":
                changeData(true, 1, "活动", "word hard，PLAY HARD", false);
                break;
            case "81":
                changeData(true, 2, "专栏", "云帆特色 IP 栏目", false);
                break;
            case "55":
                //55 取消头部
                changeData(true, 1, "专题", "集合精品优化内容", false);
                break;
            case "90":
                changeData(true, 1, "小知识", "车圈小知识专业科普解析", false);
                break;
            default:
                break;
        }
    }

    /**
     * Order of steps: reset the header, clear the adapter, swap the layout manager, mark the list
     * empty, then ask refreshMoreUtil for a fresh page 1.
     */
    private void changeData(boolean hideDateLayout, int line, String name, String guide, boolean changeBackground) {
        setRefreshing(true);
        appBarLayout.setExpanded(true);
        toolbarDivide.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(name)) {
            tvTitle.setText(name);
        }
        if (!TextUtils.isEmpty(guide)) {
            tvGuide.setText(guide);
        }
        // This title is the only one that hides the date row without also showing viewDivide.
        if ("小知识".equals(name)) {
            hideDateLayout(hideDateLayout, false);
        } else {
            hideDateLayout(hideDateLayout, true);
        }
        if (changeBackground) {
            recyclerView.setBackgroundColor(Color.parseColor("#f3f3f4"));
        } else {
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        onDataSetChanged(new ArrayList<ListItem>());
        // A value of 2 gives a two-column staggered grid, and any other value gives a vertical
        // list.
        changeLayoutManager(line);
        recyclerView.notifyRefreshEmpty();
        refreshMoreUtil.refresh();

    }

    private void changeLayoutManager(int line) {
        if (line == 2) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    private void hideDateLayout(boolean hide, boolean showMarginView) {
        if (hide) {
            rlDate.setVisibility(View.GONE);
            if (showMarginView) {
                viewDivide.setVisibility(View.VISIBLE);
            } else {
                viewDivide.setVisibility(View.GONE);
            }
        } else {
            // Only "65,66" reaches this branch. Resetting to now shows today's date until
            // scrolling picks up an article date.
            date = new Date();
            changeDate();
            rlDate.setVisibility(View.VISIBLE);
            viewDivide.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the names in changeCategory, so a new id has to be added in both places. An unknown
     * id falls back to the first title.
     */
    private String getCurrentTitle() {
        String result = "";
        switch (currentTypeId) {
            case "65,66":
                result = "资讯";
                break;
            case "70":
                result = "视频";
                break;
            case "72":
                result = "评测";
                break;
            case "73":
                result = "访谈";
                break;
            case "71":
                result = "活动";
                break;
            case "81":
                result = "专栏";
                break;
            case "55":
                result = "专题";
                break;
            case "90":
                result = "小知识";
                break;
            default:
                result = "资讯";
                break;
        }
        return result;
    }

    /**
     * Used by the swipe listener and, like onRefresh, always asks for page 1.
     */
    private void loadData() {
        ItemLoader.loadApi(1, currentTypeId, this);
    }

    @Override
    public void onMore(int page) {
        // The page number comes from RefreshMoreUtil when the user scrolls for more.
        ItemLoader.loadApi(page, currentTypeId, this);
    }

    @Override
    public void onRefresh() {
        ItemLoader.loadApi(1, currentTypeId, this);
    }

    @Override
    public void onDataSetChanged(List<ListItem> data) {
        // Every list change from RefreshMoreUtil, and the clearing in changeData, replaces the
        // adapter's data here.
        categoryListAdapter.setData(data);
    }


    public void showMenu() {
        if (categoryPopupMenu != null) {
            // Opens the menu anchored to the toolbar, passing its width and -30. The null check
            // covers calls made before initMenu has run in bindViews.
            categoryPopupMenu.show(toolbar, toolbar.getWidth(), -30);
        }
    }


}
