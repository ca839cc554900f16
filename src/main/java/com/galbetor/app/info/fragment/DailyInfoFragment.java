/*
 * Shows one daily article (cover, title, date and guide), chosen either by an article id from the
 * arguments or by a day tapped in the week strip. aid and the three select fields record which
 * source is current: a tap clears aid, and pull-to-refresh reloads from whichever one is set. A
 * load by id also moves the week strip to the article's day, while a load by date leaves the
 * tapped day selected. Requests pass this fragment to Http, and the same object is used to cancel
 * them.
 */
package com.galbetor.app.info.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.info.view.weekdateview.OnDayClickListener;
import com.galbetor.app.info.view.weekdateview.WeekDateView;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.imagecache.ImageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每日热点详情
 */
@Route(path = "/info/daily_info")
public class DailyInfoFragment extends BaseFragment {

    /**
     * Zero means no day has been tapped; a refresh by date needs all three values to be non-zero.
     */
    private int selectYear = 0;
    private int selectMonth = 0;
    private int selectDay = 0;

    /**
     * 0 means no id; otherwise it takes priority over the date on refresh.
     */
    private long aid;
    /**
     * Set only by initInfo; the share button stays inert while it is null.
     */
    private Article article;

    // 控件
    private TextView tvShare;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvGuide;
    private RatioRoundedImageView ivPicture;
    private WeekDateView weekDateView;
    private SwipeRefreshLayout srlContent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "aid" gives 0, so nothing loads until a day is tapped.
        aid = getArguments().getLong("aid", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        cancelTask();
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        tvShare = findViewById(R.id.tv_share);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvGuide = findViewById(R.id.tv_guide);
        ivPicture = findViewById(R.id.iv_picture);
        weekDateView = findViewById(R.id.wdv_week);
        srlContent = findViewById(R.id.srl_content);
    }

    @Override
    protected void setupViews() {
        // 设置自定义字体
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvTime.getPaint().setTypeface(typeface);
        // 关闭
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // 分享
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (article != null) {
                    ARouter.getInstance().build("/basic/toolbar")
                            .withString("fragment", "/info/daily_share")
                            .withSerializable("article", article)
                            .navigation();
                }
            }
        });
        // 刷新控件
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 通过 id 加载
                if (aid != 0) {
                    // Earlier requests for this fragment are dropped before the article is fetched
                    // again.
                    cancelTask();
                    load(aid);
                }
                // 通过日期加载
                else if (selectYear != 0 && selectMonth != 0 && selectDay != 0) {
                    loadByDate();
                }
            }
        });
        // 监听周数据
        weekDateView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // 保存选中日期
                selectYear = year;
                selectMonth = month;
                selectDay = day;
                // Clearing the id makes later pull-to-refresh reload this day instead of the
                // original article.
                aid = 0;  //清除已保存的Id
                setRefreshing(true);
                // An earlier id or date load must not overwrite the tapped day when it answers late.
                cancelTask();
                loadByDate();
            }
        });
        // 根据 Id 加载详情
        if (aid != 0) {
            // With no id, the page stays empty and no spinner is shown until a day is tapped.
            setRefreshing(true);
            load(aid);
        }
    }

    /**
     * 设置是否刷新
     *
     * @param refreshing
     */
    private void setRefreshing(boolean refreshing) {
        if (srlContent != null) {
            srlContent.setRefreshing(refreshing);
        }
    }

    /**
     * 获取文章详情
     *
     * @param aid 文章 aid
     */
    private void load(long aid) {
        Http.getArticle(this, aid, new Callback<Article>() {
            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                setRefreshing(false);
            }
            @Override
            public void onSuccess(Article data) {
                // A null body still stops the spinner but leaves the previous article on screen.
                if (data != null) {
                    // 初始化控件
                    initInfo(data, true);
                }
                setRefreshing(false);
            }
        });
    }

    /**
     * 根据日期获取日报
     */
    private void loadByDate() {
        // Parts are joined without zero padding, so month 3 and day 7 become "3-7" after the year.
        String date = selectYear + "-" + selectMonth + "-" + selectDay;
        Http.getDailyInfo(this, date, new Callback<Article>() {
            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                setRefreshing(false);
            }
            @Override
            public void onSuccess(Article data) {
                if (data != null) {
                    // 初始化控件
                    initInfo(data, false);
                }
                setRefreshing(false);
            }
        });
    }

    /**
     * 初始化控件
     *
     * @param article            文章
     * @param changeWeekDateView 是否切换选中日期
     */
    private void initInfo(Article article, boolean changeWeekDateView) {
        // 保存当前文章
        this.article = article;
        // 封面
        ImageManager.with(getContext()).load(article.getCover())
                .placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivPicture);
        // 标题
        tvTitle.setText(article.getTitle());
        // 日期
        SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("MMM.dd", Locale.US);
        // The article date is taken from special param "post_day" when it is present.
        if (article.getSpecialParams() != null && article.getSpecialParams().containsKey("post_day")) {
            try {
                // The value is cast to double and then rounded; if it is not a Double the cast
                // throws and the catch below uses the fallback date.
                long postTimestamp = Math.round((double) article.getSpecialParams().get("post_day"));
                // post_day holds seconds and Date expects milliseconds, so 86400.0 becomes
                // 86400000.
                Date postDate = new Date(postTimestamp * 1000);
                String dateStr = timeSimpleDateFormat.format(postDate);
                // 切换选中日期
                if (changeWeekDateView) {
                    weekDateView.setSelectDay(postDate);
                }
                tvTime.setText(dateStr);
            } catch (Exception e) {
                // Any failure while reading or formatting post_day falls back to the pushAt date.
                setDefaultDate(timeSimpleDateFormat, changeWeekDateView);
            }
        } else {
            setDefaultDate(timeSimpleDateFormat, changeWeekDateView);
        }
        //简介
        tvGuide.setText("— " + article.getGuide());
    }

    /*
     * 设置默认的日期
     * */
    private void setDefaultDate(SimpleDateFormat simpleDateFormat, boolean changeWeekDateView) {
        // Without pushAt the date stays empty and the week view selection does not change.
        String dateStr = article.getPushAt() != null ? simpleDateFormat.format(article.getPushAt()) : "";
        if(changeWeekDateView && article.getPushAt() != null)
            weekDateView.setSelectDay(article.getPushAt());
        tvTime.setText(dateStr);
    }

    /**
     * 取消当前的网络请求
     */
    private void cancelTask() {
        // Cancels every request that load and loadByDate started with this fragment as their first
        // argument.
        OkHttp.cancel(this);
    }
}
