/*
 * Shows the paged list of comment-type messages on the message screen. load asks Http for one page
 * and hands the result to a ListCallback built on refreshMoreUtil. onDataSetChanged turns a list
 * of Message into adapter items, and each MsgItem draws its own row. While the layout is attached
 * to a window it refreshes on login and on logout. noNewMessage clears the unread flags of the
 * rows already loaded.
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

/**
 * 评论
 */
public class MsgCommentLayout extends BaseListLayout<Message> implements Observer {
    public MsgCommentLayout(@NonNull Context context) {
        super(context);
    }

    public MsgCommentLayout(Context context, AppBarLayout appBarLayout) {
        super(context, appBarLayout);
    }

    public MsgCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MsgCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDataSetChanged(List<Message> data) {
        // Util.transformMessage builds the adapter items from the messages, and this creator
        // supplies a MsgItem for each message model it is given.
        adapter.setData(Util.transformMessage(data, new Util.Creator<Message>() {
            @Override
            public Item create(Message model) {
                return new MsgItem(model);
            }
        }));
    }

    @Override
    protected void load(int page) {
        // The page number goes straight to the comment-message request. This layout and
        // refreshMoreUtil's callback are handed along with it.
        Http.getCommentMessages(this, page, new ListCallback<>(refreshMoreUtil));
    }

    @Override
    protected boolean hasEmptyView() {
        // Returning true makes the base list use setupEmptyView for a list without messages.
        return true;
    }

    @Override
    protected void setupEmptyView(FrameLayout flEmptyContainer) {
        // The view is inflated with emptyView as parent but not attached, so its root keeps its
        // XML layout params. It is then placed in the container, which is cleared first so that
        // repeated setup leaves one empty image.
        View view = LayoutInflater.from(emptyView.getContext())
                .inflate(R.layout.layout_empty_image, emptyView, false);
        ((ImageView) view.findViewById(R.id.iv_empty))
                .setImageResource(R.drawable.notice_empty);
        flEmptyContainer.removeAllViews();
        flEmptyContainer.addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Login and logout change whose messages apply, so either event refreshes the list. The
        // list listens only while in a window, so the app-wide EventCenter does not keep the list
        // of a closed screen.
        EventCenter.getInstance().addObserver(new String[]{"user_login", "user_logout"}, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes exactly the two codes added on attach, before the superclass detach runs.
        EventCenter.getInstance().removeObservers(new String[]{"user_login", "user_logout"}, this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String eventCode, Object... args) {
        // Both event codes are handled alike, and the code and args are not read.
        refreshMoreUtil.refresh();
    }

    public void noNewMessage() {
        // Only items already in the adapter change, and only in memory. Example: a row with isNew
        // 1 becomes 0, while rows with 0 or null are left as they are. Every row is then redrawn
        // so that the dots disappear.
        for (Item item : adapter.getItems()) {
            if (item instanceof MsgItem) {
                if ("1".equals(String.valueOf(((MsgItem) item).message.getIsNew()))) {
                    ((MsgItem) item).message.setIsNew(0L);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
