/*
 * Shows the notification messages as a paged list on the same base list as the like messages. load
 * asks Http for the requested page with a ListCallback on refreshMoreUtil, and onDataSetChanged
 * turns each Message it receives into a MsgItem row for the adapter. While attached to a window it
 * refreshes on login or logout. Its empty state is an image rather than text.
 */
package com.galbetor.app.main.view.message;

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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseListLayout;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.Util;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.main.api.Http;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.List;

public class MsgNotificationLayout extends BaseListLayout<Message> implements Observer {

  public MsgNotificationLayout(@NonNull Context context) {
    super(context);
  }

  /**
   * Passes the AppBarLayout straight to the base list constructor; this class does nothing else
   * with it.
   */
  public MsgNotificationLayout(Context context, AppBarLayout appBarLayout) {
    super(context, appBarLayout);
  }

  public MsgNotificationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MsgNotificationLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public MsgNotificationLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void onDataSetChanged(List<Message> data) {
    adapter.setData(Util.transformMessage(data, new Util.Creator<Message>() {
      @Override
      public Item create(Message model) {
        return new MsgItem(model);
      }
    }));
  }

  @Override
  protected void load(int page) {
    Http.getNotificationMessages(this, page, new ListCallback<Message>(refreshMoreUtil));
  }

  @Override
  protected boolean hasEmptyView() {
    return true;
  }

  @Override
  protected void setupEmptyView(FrameLayout flEmptyContainer) {
    // The view is inflated with emptyView as parent only so its root gets matching layout params.
    // attachToRoot is false, and the view is added to flEmptyContainer below instead.
    View view = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty_image, emptyView, false);
    ImageView imageView = view.findViewById(R.id.iv_empty);
    imageView.setImageResource(R.drawable.notice_empty);
    // Clearing the container first keeps a repeated setup from stacking a second image in it.
    flEmptyContainer.removeAllViews();
    flEmptyContainer.addView(view);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Listens for both login and logout so the list follows the current account; only while in
    // a window, so the app-wide EventCenter does not keep the list of a closed screen.
    EventCenter.getInstance().addObserver(new String[]{"user_login", "user_logout"}, this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters the same two event names that onAttachedToWindow added, and does so before the
    // base detach runs.
    EventCenter.getInstance().removeObservers(new String[]{"user_login", "user_logout"}, this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onEvent(String event, Object... args) {
    // Either of the two events triggers the same refresh; the event name and arguments are not
    // read.
    refreshMoreUtil.refresh();
  }
}
