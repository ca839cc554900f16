/*
 * Shows the like messages as a paged list. The base list calls load with a page number, which asks
 * Http for that page with a ListCallback built on the shared refreshMoreUtil. onDataSetChanged
 * wraps each Message of the list it receives in a MsgItem and hands the rows to the adapter. While
 * attached to a window the view listens for login and logout and refreshes on either, and its
 * empty state is a centered text notice.
 */
package com.galbetor.app.main.view.message;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbetor.app.basic.base.BaseListLayout;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.Util;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.main.api.Http;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.List;

public class MsgLikeLayout extends BaseListLayout<Message> implements Observer {

  public MsgLikeLayout(@NonNull Context context) {
    super(context);
  }

  public MsgLikeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MsgLikeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public MsgLikeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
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
    // The page number goes through unchanged, and the callback reports to refreshMoreUtil, so
    // paging and refresh state stay in that helper.
    Http.getLikeMessages(this, page, new ListCallback<Message>(refreshMoreUtil));
  }

  @Override
  protected boolean hasEmptyView() {
    return true;
  }

  @Override
  protected void setupEmptyView(FrameLayout flEmptyContainer) {
    TextView textView = new TextView(getContext());
    textView.setText("你还没有收到点赞～");
    textView.setGravity(Gravity.CENTER);
    flEmptyContainer.addView(textView);
    // Layout params are read only after addView, because FrameLayout fills in default params when
    // a child is added without any; before that a fresh TextView returns null here. The height is
    // then set to a fixed 1000 pixels.
    ViewGroup.LayoutParams params = textView.getLayoutParams();
    params.height = 1000;
    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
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
    EventCenter.getInstance().removeObservers(new String[]{"user_login", "user_logout"}, this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onEvent(String event, Object... args) {
    // The event name and arguments are not read, so login and logout both trigger the same
    // refresh.
    refreshMoreUtil.refresh();
  }
}
