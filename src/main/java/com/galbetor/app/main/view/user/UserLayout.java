/*
 * Builds the profile screen: a collapsing header with the signed-in user's avatar, cover, name,
 * introduction and gender, a login button when signed out, and two copies of a four-tab bar that
 * pick the list shown below. Each constructor runs init, which injects account, inflates the
 * layout, then calls bindViews and setupViews in that order, since both look up views inside the
 * added layout. The header is filled only in onResume, which rereads account each time. Tab clicks
 * go through Navigator, which moves the selection marks and swaps one of four pre-built lists into
 * flListContainer.
 */
package com.galbetor.app.main.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.protocol.Account;
import com.galbetor.app.basic.util.statusbar.StatusBarBackgroundUtil;
import com.galbetor.app.basic.util.statusbar.StatusBarIconUtil;
import com.galbetor.app.main.view.BottomBarListener;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class UserLayout extends FrameLayout implements View.OnClickListener, LifeCycle {

    /**
     * Injected in init; setData calls isLogin and getLoginUser on it at every resume.
     */
    @Autowired(name = "/protocol/account")
    Account account;
    private ImageView ivUserAvatar;
    private TextView tvUsername;
    private ImageView ivSetting;
    private Button btnLogin;
    private LinearLayout llCategory;
    private FrameLayout flListContainer;
    private TextView tvIntroduce;
    private ImageView ivCover;
    /**
     * The same view setupViews also fetches as appBar; its offset listener swaps it with the
     * sticky tab row.
     */
    private AppBarLayout appBarLayout;
    /**
     * Pinned copy of the tab row, shown in place of the app bar once the header has scrolled far
     * enough.
     */
    private LinearLayout llCategorySticky;
    private ImageView ivGender;

    /**
     * Holds the four tab lists in TAB constant order: 0 favorites, 1 likes, 2 comments, 3
     * articles; the add calls in setupViews must keep that order.
     */
    private List<View> listViews = new ArrayList<>();
    private int[] location = new int[2];
    private BottomBarListener bottomBarListener;
    /**
     * Index into listViews of the list now in flListContainer; starts at favorites, the one
     * setupViews attaches first.
     */
    private int currentTab = TAB_FAVORITE;
    private static final int TAB_FAVORITE = 0;
    private static final int TAB_LIKE = 1;
    private static final int TAB_COMMENT = 2;
    private static final int TAB_ARTICLE = 3;

    public UserLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public UserLayout(@NonNull Context context, BottomBarListener bottomBarListener) {
        super(context);
        this.bottomBarListener = bottomBarListener;
        init(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login opens in the "/basic/empty" container; avatar and settings both open the
                // settings fragment in the "/basic/toolbar" container.
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/login").navigation();
                break;
            case R.id.iv_user_avatar:
            case R.id.iv_setting:
                ARouter.getInstance().build("/basic/toolbar").withString("fragment", "/account/setting").navigation();
                break;
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // getContext() must be an Activity here, or the cast throws ClassCastException.
        StatusBarIconUtil.setFullScreen(false, ((Activity) getContext()).getWindow());
        // Rereads account on every resume, so the header follows logins and logouts made
        // elsewhere; setData runs only from here.
        setData();
    }

    @Override
    public void pause() {

    }

    @Override
    public void onDestroy() {

    }

    private void init(Context context) {
        ARouter.getInstance().inject(this);
        // Inflated without a parent and added before bindViews, because its lookups search this
        // layout's children and would return null before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user, null, false);
        addView(view);
        bindViews();
        setupViews();
    }

    private void bindViews() {
        appBarLayout = findViewById(R.id.abl_user);
        ivCover = findViewById(R.id.iv_cover);
        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        tvUsername = findViewById(R.id.tv_username);
        tvIntroduce = findViewById(R.id.tv_introduce);
        llCategory = findViewById(R.id.ll_category);
        ivSetting = findViewById(R.id.iv_setting);
        llCategorySticky = findViewById(R.id.ll_category_sticky);
        btnLogin = findViewById(R.id.btn_login);
        ivGender = findViewById(R.id.iv_gender);
        flListContainer = findViewById(R.id.fl_list_container);
    }

    private void setupViews() {
        // the Navigator constructor wires up the tab click listeners
        new Navigator();
        final View appBar = findViewById(R.id.abl_user);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Shadows the outer location field; filled once, on the first offset callback, with
            // the sticky row's on-screen position, then reused.
            int[] location = null;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (location == null) {
                    location = new int[2];
                    llCategorySticky.getLocationOnScreen(location);
                }
                // Swaps when the collapsed distance plus the sticky row's top and height reach the
                // total scroll range. Example: top 300, height 48, range 400 swaps at offset -52,
                // since 52 + 300 + 48 = 400.
                if (Math.abs(verticalOffset) + location[1] + llCategorySticky.getMeasuredHeight() >= appBarLayout.getTotalScrollRange()) {
                    llCategorySticky.setVisibility(VISIBLE);
                    // INVISIBLE rather than GONE keeps the app bar's space in the layout.
                    appBar.setVisibility(INVISIBLE);
                } else {
                    llCategorySticky.setVisibility(INVISIBLE);
                    appBar.setVisibility(VISIBLE);
                }
            }
        });
        // Avatar and settings share one branch in onClick, so both open the same screen.
        ivSetting.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivUserAvatar.setOnClickListener(this);
        // Built with one-argument constructors: the favorite and like lists then have no uid and
        // no app bar, so they load the signed-in user's items and skip the offset linkage.
        listViews.add(new UserFavoriteLayout(getContext()));
        listViews.add(new UserLikeLayout(getContext()));
        listViews.add(new UserCommentLayout(getContext()));
        listViews.add(new UserArticleLayout(getContext()));
        // Only the current list is attached; the others stay out of the window, and so
        // unregistered from login events, until their tab is chosen.
        flListContainer.addView(listViews.get(currentTab));

        StatusBarBackgroundUtil.setupStatusBarBackground(findViewById(R.id.v_status_bar), R.color.statusBarColor, R.color.white);
    }

    private void setData() {
        if (account.isLogin()) {
            btnLogin.setVisibility(GONE);
            tvIntroduce.setVisibility(VISIBLE);
            tvUsername.setVisibility(VISIBLE);
            LoginUser loginUser = account.getLoginUser();
            // Failed avatar or cover loads fall back to the same default drawables shown when
            // signed out.
            ImageManager.with(getContext()).load(loginUser.getAvatarPath()).error(R.drawable.default_avatar).into(ivUserAvatar);
            ImageManager.with(getContext()).load(loginUser.getSpaceCoverPath()).error(R.drawable.default_cover).into(ivCover);
            // A null gender hides the icon but keeps its space.
            if (loginUser.getGender() == null) {
                ivGender.setVisibility(INVISIBLE);
            } else {
                // gender 0 is female
                if (loginUser.getGender() == 0) {
                    ivGender.setVisibility(VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_women);
                } else {
                    // Any non-null value other than 0, e.g. 1, shows the men icon.
                    ivGender.setVisibility(VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_men);
                }
            }
            tvIntroduce.setText(loginUser.getIntroduce());
            tvUsername.setText(loginUser.getUsername());
        } else {
            // Signed out: default images, the login button shown, name, introduction and gender
            // hidden, so a logout clears the previous user's header at the next resume.
            ivUserAvatar.setImageResource(R.drawable.default_avatar);
            ivCover.setImageResource(R.drawable.default_cover);
            btnLogin.setVisibility(VISIBLE);
            tvIntroduce.setVisibility(GONE);
            tvUsername.setVisibility(GONE);
            ivGender.setVisibility(INVISIBLE);
        }
    }

    /**
     * Each tab handler records the tab, empties the container, then adds that list. Removing first
     * matters: a view that still has a parent cannot be added again, so reselecting the current
     * tab would throw IllegalStateException. Detaching also fires the old list's
     * onDetachedFromWindow.
     */
    private void onFavoriteClick() {
        currentTab = TAB_FAVORITE;
        flListContainer.removeAllViews();
        flListContainer.addView(listViews.get(currentTab));
    }

    private void onLikeClick() {
        currentTab = TAB_LIKE;
        flListContainer.removeAllViews();
        flListContainer.addView(listViews.get(currentTab));
    }

    private void onCommentClick() {
        currentTab = TAB_COMMENT;
        flListContainer.removeAllViews();
        flListContainer.addView(listViews.get(currentTab));
    }

    private void onArticleClick() {
        currentTab = TAB_ARTICLE;
        flListContainer.removeAllViews();
        flListContainer.addView(listViews.get(currentTab));
    }

    /**
     * Ties both tab rows, the scrolling "Move" row and the sticky row, to one click handler. Its
     * field initializers call findViewById, so it can only be created once the layout has been
     * added.
     */
    private class Navigator implements OnClickListener {
        private TextView tvFavoriteMove = findViewById(R.id.tv_favorite_move);
        private TextView tvLikeMove = findViewById(R.id.tv_like_move);
        private TextView tvCommentMove = findViewById(R.id.tv_comment_move);
        private TextView tvArticleMove = findViewById(R.id.tv_article_move);
        private TextView tvFavoriteSticky = findViewById(R.id.tv_favorite_sticky);
        private TextView tvLikeSticky = findViewById(R.id.tv_like_sticky);
        private TextView tvCommentSticky = findViewById(R.id.tv_comment_sticky);
        private TextView tvArticleSticky = findViewById(R.id.tv_article_sticky);
        private View vFavoriteMove = findViewById(R.id.v_favorite_move);
        private View vLikeMove = findViewById(R.id.v_like_move);
        private View vCommentMove = findViewById(R.id.v_comment_move);
        private View vArticleMove = findViewById(R.id.v_article_move);
        private View vFavoriteSticky = findViewById(R.id.v_favorite_sticky);
        private View vLikeSticky = findViewById(R.id.v_like_sticky);
        private View vCommentSticky = findViewById(R.id.v_comment_sticky);
        private View vArticleSticky = findViewById(R.id.v_article_sticky);

        Navigator() {
            tvFavoriteMove.setOnClickListener(this);
            tvLikeMove.setOnClickListener(this);
            tvCommentMove.setOnClickListener(this);
            tvArticleMove.setOnClickListener(this);
            tvFavoriteSticky.setOnClickListener(this);
            tvLikeSticky.setOnClickListener(this);
            tvCommentSticky.setOnClickListener(this);
            tvArticleSticky.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // All eight marks are hidden first, then both marks for the clicked tab are shown, so
            // the two rows mark the same tab after each click.
            inactiveAll();
            // Only the eight text views registered in the constructor reach this switch, so every
            // click matches one case.
            switch (v.getId()) {
                case R.id.tv_favorite_move:
                case R.id.tv_favorite_sticky:
                    vFavoriteMove.setVisibility(VISIBLE);
                    vFavoriteSticky.setVisibility(VISIBLE);
                    onFavoriteClick();
                    break;
                case R.id.tv_like_move:
                case R.id.tv_like_sticky:
                    vLikeMove.setVisibility(VISIBLE);
                    vLikeSticky.setVisibility(VISIBLE);
                    onLikeClick();
                    break;
                case R.id.tv_comment_move:
                case R.id.tv_comment_sticky:
                    vCommentMove.setVisibility(VISIBLE);
                    vCommentSticky.setVisibility(VISIBLE);
                    onCommentClick();
                    break;
                case R.id.tv_article_move:
                case R.id.tv_article_sticky:
                    vArticleMove.setVisibility(VISIBLE);
                    vArticleSticky.setVisibility(VISIBLE);
                    onArticleClick();
                    break;
            }
        }

        private void inactiveAll() {
            vFavoriteMove.setVisibility(INVISIBLE);
            vLikeMove.setVisibility(INVISIBLE);
            vCommentMove.setVisibility(INVISIBLE);
            vArticleMove.setVisibility(INVISIBLE);
            vFavoriteSticky.setVisibility(INVISIBLE);
            vLikeSticky.setVisibility(INVISIBLE);
            vCommentSticky.setVisibility(INVISIBLE);
            vArticleSticky.setVisibility(INVISIBLE);
        }
    }
}
