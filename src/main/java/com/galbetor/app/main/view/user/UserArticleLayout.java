/*
 * Shows one user's articles as a paged, pull-to-refresh list. init injects account, builds the
 * list and creates refreshMoreUtil with this view as its listener, so refreshes arrive at
 * onRefresh, which loads page 1, and paging arrives at onMore. load queries the uid given at
 * construction or, when that is empty, the logged-in user's id. onDataSetChanged turns the
 * articles it receives into ComplexArticleItem rows. While attached to a window, login and logout
 * trigger a refresh.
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
import com.galbetor.app.main.item.ComplexArticleItem;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserArticleLayout extends FrameLayout implements RefreshMoreUtil.ActionListener<Article>, Observer {

  /**
   * This field is package-private and stays unset until init runs the ARouter injection, which
   * fills it through the generated injector in this package.
   */
  @Autowired(name = "/protocol/account") Account account;

  private XRecyclerView recyclerView;
  private RefreshMoreUtil<Article> refreshMoreUtil;
  private SwipeRefreshLayout swipeRefreshLayout;
  private UniversalAdapter adapter = new UniversalAdapter();
  private AppBarLayout appBarLayout;
  /**
   * A null or empty uid means the list follows the logged-in user; only the constructor that takes
   * a uid sets it.
   */
  private String uid;

  public UserArticleLayout(Context context) {
    super(context);
    init(context);
  }

  public UserArticleLayout(Context context, AppBarLayout appBarLayout) {
    super(context);
    this.appBarLayout = appBarLayout;
    init(context);
  }

  public UserArticleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserArticleLayout(Context context, String uid, AppBarLayout appBarLayout) {
    super(context);
    this.uid = uid;
    this.appBarLayout = appBarLayout;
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

  /**
   * A set uid wins. Otherwise the logged-in user's id is read from account on every call, so a
   * later login changes whose articles load without rebuilding the view.
   */
  private void load(int page) {
    if (TextUtils.isEmpty(uid)) {
      String userId = account.getLoginUser().getId();
      if (TextUtils.isEmpty(userId)) {
        // With no user to query, an empty list is delivered to refreshMoreUtil after 100 ms on
        // this view's message queue, so the refresh still receives a result.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshMoreUtil.notifyRefreshSuccess(Collections.<Article>emptyList());
          }
        }, 100);
      } else {
        Http.getUserArticles(this, userId, page, new ListCallback<Article>(refreshMoreUtil));
      }
    } else {
      Http.getUserArticles(this, uid, page, new ListCallback<Article>(refreshMoreUtil));
    }
  }

  @Override
  public void onDataSetChanged(List<Article> data) {
    adapter.setData(Util.transformArticle(data, new Util.Creator<Article>() {
      @Override
      public Item create(Article model) {
        return new ComplexArticleItem(model);
      }
    }));
  }

  /**
   * The constructors assign appBarLayout and uid before calling this, so both are visible here.
   * Injection comes first so that account is set before any load.
   */
  private void init(Context context) {
    ARouter.getInstance().inject(UserArticleLayout.this);
    // The layout is inflated with no parent, so its root's own layout params are dropped and
    // addView gives it FrameLayout's default of filling both directions.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_common_list, null, false);
    addView(view);
    recyclerView = findViewById(R.id.rv_list);
    swipeRefreshLayout = findViewById(R.id.srl_list);
    swipeRefreshLayout.setRefreshing(true);
    if (appBarLayout != null) {
      recyclerView.setAppBarLayout(appBarLayout, true);
      appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
          // An offset of 0 means the app bar is fully expanded, and only then is pull-to-refresh
          // enabled. Once the bar scrolls, for example to -120, pulling is turned off unless a
          // refresh is already running, in which case it stays enabled.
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
    refreshMoreUtil = new RefreshMoreUtil<Article>(new ArrayList<Article>(), recyclerView, swipeRefreshLayout, this);
    FrameLayout emptyView = findViewById(R.id.fl_empty);
    View emptyImageView = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty_image, emptyView, false);
    ImageView imageView = emptyImageView.findViewById(R.id.iv_empty);
    imageView.setImageResource(R.drawable.content_empty);
    emptyView.addView(emptyImageView);
    recyclerView.setEmptyView(emptyView);
  }

  /**
   * Reloads on login or logout; this matters when uid is empty and the list follows the
   * logged-in user. Observed only while the view is in a window, so the app-wide EventCenter
   * does not keep the list of a closed screen.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventCenter.getInstance().addObserver(new String[]{"user_login", "user_logout"}, this);
  }

  @Override
  protected void onDetachedFromWindow() {
    EventCenter.getInstance().removeObservers(new String[]{"user_login", "user_logout"}, this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onEvent(String event, Object... args) {
    // The event name and arguments are ignored; both events cause the same refresh.
    refreshMoreUtil.refresh();
  }
}
