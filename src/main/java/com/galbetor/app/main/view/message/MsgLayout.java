/*
 * Builds the message screen: a three-page ViewPager holding the comment, like and notification
 * lists, under a tab header whose indicator views mark the current page. Tab clicks and swipes
 * share one state. A click moves the pager, and each page change calls Navigator.onScroll, which
 * updates currentTab and the indicator. The adapter creates all three list pages once and reuses
 * them. Of the LifeCycle calls only onResume acts: it turns full-screen mode off for the host
 * activity's window.
 */
package com.galbetor.app.main.view.message;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.util.statusbar.StatusBarBackgroundUtil;
import com.galbetor.app.basic.util.statusbar.StatusBarIconUtil;
import com.galbetor.app.main.view.BottomBarListener;

import java.util.ArrayList;
import java.util.List;

public class MsgLayout extends FrameLayout implements LifeCycle {
    /**
     * Built in setupViews after inflation, because its constructor looks up the tab views.
     */
    private Navigator navigator;
    private ViewPager viewPager;
    /**
     * The three list pages in tab order; a page's index is both its pager position and its TAB_
     * value.
     */
    private List<View> listViews = new ArrayList<>();
    private static final int TAB_COMMENT = 0;
    private static final int TAB_LIKE = 1;
    private static final int TAB_NOTIFICATION = 2;
    /**
     * Follows the pager position, and is written by tab clicks and by page changes.
     */
    private int currentTab = TAB_COMMENT;
    private BottomBarListener bottomBarListener;


    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        // The context must be an Activity, or the cast throws ClassCastException.
        StatusBarIconUtil.setFullScreen(false, ((Activity) getContext()).getWindow());
    }

    @Override
    public void pause() {
    }

    @Override
    public void onDestroy() {
    }

    public MsgLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MsgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public MsgLayout(@NonNull Context context, BottomBarListener bottomBarListener) {
        super(context);
        this.bottomBarListener = bottomBarListener;
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then added, so the root's XML layout params are dropped
        // and the root takes this FrameLayout's default params.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_message, null, false);
        addView(root);
        // bindViews and setupViews need the inflated views, so they run after addView; setupViews
        // also needs the viewPager that bindViews finds.
        bindViews();
        setupViews();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vp_msg);
    }

    private void setupViews() {
        navigator = new Navigator();

        // This order fixes the page of each tab and must match the TAB_ constants.
        listViews.add(new MsgCommentLayout(getContext()));
        listViews.add(new MsgLikeLayout(getContext()));
        listViews.add(new MsgNotificationLayout(getContext()));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is the test.
                return view == object;
            }

            @Override
            public int getCount() {
                return listViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view: it stays in listViews and keeps its loaded data for the
                // next instantiateItem. With the pager's default of one page kept on each side,
                // this happens to the first page when the third is shown. Detaching also stops the
                // comment list listening for events until it is added again.
                container.removeView(listViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(listViews.get(position));
                return listViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles stay empty because Navigator draws the tab header.
                return "";
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Called for swipes and for setCurrentItem from tab clicks alike, so the indicator
                // follows the page that is shown.
                navigator.onScroll(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        StatusBarBackgroundUtil.setupStatusBarBackground(findViewById(R.id.fake_status_bar), R.color.statusBarColor, R.color.white);
    }

    private void onCommentClick() {
        currentTab = TAB_COMMENT;
        // Each tab handler records the tab and then moves the pager, which may call onScroll with
        // the same position.
        viewPager.setCurrentItem(currentTab);
    }

    private void onLikeClick() {
        currentTab = TAB_LIKE;
        viewPager.setCurrentItem(currentTab);
    }

    private void onNotificationClick() {
        currentTab = TAB_NOTIFICATION;
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Tab header: three labels, each with its own indicator view. After a click or a page change
     * on a known tab, exactly one indicator is visible.
     */
    private class Navigator implements View.OnClickListener {
        private TextView tvComment;
        private TextView tvLike;
        private TextView tvNotification;
        private View vComment;
        private View vLike;
        private View vNotification;

        Navigator() {
            tvComment = findViewById(R.id.tv_comment);
            tvLike = findViewById(R.id.tv_like);
            tvNotification = findViewById(R.id.tv_notification);

            vComment = findViewById(R.id.v_comment);
            vLike = findViewById(R.id.v_like);
            vNotification = findViewById(R.id.v_notification);

            tvComment.setOnClickListener(this);
            tvLike.setOnClickListener(this);
            tvNotification.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // All indicators are hidden first and then the clicked tab's indicator is shown. This
            // matters when that tab is already current, since setCurrentItem then fires no page
            // change.
            inactiveAll();
            switch (view.getId()) {
                case R.id.tv_comment:
                    vComment.setVisibility(View.VISIBLE);
                    onCommentClick();
                    break;
                case R.id.tv_like:
                    vLike.setVisibility(View.VISIBLE);
                    onLikeClick();
                    break;
                case R.id.tv_notification:
                    vNotification.setVisibility(View.VISIBLE);
                    onNotificationClick();
                    break;
                default:
                    break;
            }
        }

        /**
         * Keeps currentTab in step with swipes; a position outside the three tabs leaves every
         * indicator hidden.
         */
        void onScroll(int position) {
            currentTab = position;
            inactiveAll();
            switch (position) {
                // These tabs follow the order of listViews.
                case TAB_COMMENT:
                    vComment.setVisibility(View.VISIBLE);
                    break;
                case TAB_LIKE:
                    vLike.setVisibility(View.VISIBLE);
                    break;
                case TAB_NOTIFICATION:
                    vNotification.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        private void inactiveAll() {
            // INVISIBLE rather than GONE, so a hidden indicator keeps its space in the layout.
            vComment.setVisibility(INVISIBLE);
            vLike.setVisibility(INVISIBLE);
            vNotification.setVisibility(INVISIBLE);
        }
    }
}
