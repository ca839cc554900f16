/*
 * Shows a user's comments as a paged, pull-to-refresh list, wired like the article list: load
 * fetches by the given uid or by the logged-in user's id, and onDataSetChanged wraps each comment
 * in a CommentItem. CommentItem only carries the comment and inflates item_user_comment.
 * CommentHolder binds each row: it tells a reply from a new comment, shows the article preview and
 * the quoted parent with a name span, and routes taps to the comment page or to the article. The
 * holder reads the outer uid, so with an empty uid every row that has an author is labeled as the
 * viewer's own.
 */
package com.galbetor.app.main.view.user;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.list.Util;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.protocol.Account;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.content.util.BlueSpan;
import com.galbetor.app.main.api.Http;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCommentLayout extends FrameLayout implements RefreshMoreUtil.ActionListener<Comment>, Observer {

  /**
   * Filled by the ARouter injection at the top of init; load reads it only when uid is empty.
   */
  @Autowired(name = "/protocol/account") Account account;

  private XRecyclerView recyclerView;
  private RefreshMoreUtil<Comment> refreshMoreUtil;
  private SwipeRefreshLayout swipeRefreshLayout;
  private UniversalAdapter adapter = new UniversalAdapter();
  private AppBarLayout appBarLayout;
  private String uid;

  public UserCommentLayout(Context context) {
    super(context);
    init(context);
  }

  public UserCommentLayout(Context context, AppBarLayout appBarLayout) {
    super(context);
    this.appBarLayout = appBarLayout;
    init(context);
  }

  public UserCommentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserCommentLayout(Context context, String uid, AppBarLayout appBarLayout) {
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
   * A set uid is queried directly; otherwise the logged-in user's id is read fresh on every call.
   * With no id at all, an empty result is delivered to refreshMoreUtil after 100 ms instead of
   * sending a request.
   */
  private void load(int page) {
    if (TextUtils.isEmpty(uid)) {
      String userId = account.getLoginUser().getId();
      if (TextUtils.isEmpty(userId)) {
        postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshMoreUtil.notifyRefreshSuccess(Collections.<Comment>emptyList());
          }
        }, 100);
      } else {
        Http.getUserComments(this, userId, page, new ListCallback<Comment>(refreshMoreUtil));
      }
    } else {
      Http.getUserComments(this, uid, page, new ListCallback<Comment>(refreshMoreUtil));
    }
  }

  @Override
  public void onDataSetChanged(List<Comment> data) {
    adapter.setData(Util.transformComment(data, new Util.Creator<Comment>() {
      @Override
      public Item create(Comment comment) {
        return new CommentItem(comment);
      }
    }));
  }

  private void init(Context context) {
    ARouter.getInstance().inject(this);
    View view = LayoutInflater.from(context).inflate(R.layout.layout_common_list, null, false);
    addView(view);
    recyclerView = findViewById(R.id.rv_list);
    swipeRefreshLayout = findViewById(R.id.srl_list);
    // The spinner is turned on at construction, before any data is requested.
    swipeRefreshLayout.setRefreshing(true);
    if (appBarLayout != null) {
      recyclerView.setAppBarLayout(appBarLayout, true);
      appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
          // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0). At an
          // offset such as -80 it is disabled, unless a refresh is already running.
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
    refreshMoreUtil = new RefreshMoreUtil<Comment>(new ArrayList<Comment>(), recyclerView, swipeRefreshLayout, this);
    FrameLayout emptyView = findViewById(R.id.fl_empty);
    // Both branches build the same empty view and differ only in the image: notice_empty for the
    // viewer's own list, and comments_empty when a uid is set.
    if (TextUtils.isEmpty(uid)) {
      View emptyImageView = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty_image, emptyView, false);
      ImageView imageView = emptyImageView.findViewById(R.id.iv_empty);
      imageView.setImageResource(R.drawable.notice_empty);
      emptyView.addView(emptyImageView);
    } else {
      View emptyImageView = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty_image, emptyView, false);
      ImageView imageView = emptyImageView.findViewById(R.id.iv_empty);
      imageView.setImageResource(R.drawable.comments_empty);
      emptyView.addView(emptyImageView);
    }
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
    // Any login or logout triggers the same refresh; the event details are ignored.
    refreshMoreUtil.refresh();
  }

  /**
   * Row model that holds one comment; its view is inflated from item_user_comment and bound by
   * CommentHolder.
   */
  private class CommentItem extends Item {

    private Comment comment;

    public CommentItem(Comment comment) {
      this.comment = comment;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup container) {
      return new CommentHolder(createView(container, R.layout.item_user_comment));
    }
  }

  /**
   * This holder is an inner, non-static class so that setData can read the enclosing layout's uid
   * when choosing the author label.
   */
  private class CommentHolder extends BaseHolder<CommentItem> implements View.OnClickListener {

    /**
     * Set on each setData and read by onClick, so taps act on the comment the row currently shows.
     */
    Comment comment;

    ImageView ivAvatar;
    TextView tvUsername;
    TextView tvDatetime;
    TextView tvQuote;
    TextView tvArticle;
    TextView tvContent;
    TextView tvMessage;
    RatioRoundedImageView ivPicture;
    LinearLayout llArticle;

    public CommentHolder(View itemView) {
      super(itemView);
    }

    /**
     * A tap on one of the comment ids opens the "/basic/empty" host with the "/content/comments"
     * fragment for the comment's article id. A tap on the article block opens that article's
     * detail page.
     */
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.tv_quote:
        case R.id.tv_content:
        case R.id.rl_comment:
          ARouter.getInstance()
              .build("/basic/empty")
              .withString("fragment", "/content/comments")
              .withLong("id", comment.getArticleId())
              .navigation();
          break;
        case R.id.ll_article:
          try {
            ArticleDetailRouter.open(comment.getArticle());
          } catch (Exception e) {
          }
          break;
      }
    }

    @Override
    protected void bindViews() {
      ivAvatar = findViewById(R.id.iv_author_avatar);
      tvUsername = findViewById(R.id.tv_username);
      tvDatetime = findViewById(R.id.tv_datetime);
      tvQuote = findViewById(R.id.tv_quote);
      tvArticle = findViewById(R.id.tv_article);
      tvContent = findViewById(R.id.tv_content);
      tvMessage = findViewById(R.id.tv_message);
      ivPicture = findViewById(R.id.iv_picture);
      llArticle = findViewById(R.id.ll_article);
    }

    @Override
    protected void setupViews() {
      // The row, the content text and the article block all share this holder as their listener,
      // and onClick tells them apart by view id.
      itemView.setOnClickListener(this);
      tvContent.setOnClickListener(this);
      llArticle.setOnClickListener(this);
    }

    @Override
    public void setData(CommentItem item) {
      comment = item.comment;
      // parentId is compared as a string with "0": a parent id of 0 marks a new comment, and any
      // other value, for example 57, marks a reply.
      boolean isReply = !"0".equals(String.valueOf(comment.getParentId()));
      // 是否是回复的评论
      if (isReply) {
        // Replies hide the cover picture and, when there is an article, show its title after the
        // "原文：" prefix.
        tvMessage.setText("回复了评论");
        ivPicture.setVisibility(View.GONE);
        if (comment.getArticle() != null) {
          llArticle.setVisibility(View.VISIBLE);
          StringBuilder builder = new StringBuilder();
          builder.append("原文：");
          builder.append(comment.getArticle().getTitle());
          tvArticle.setText(builder.toString());
        } else {
          llArticle.setVisibility(View.GONE);
        }
      } else {
        tvMessage.setText("发表了评论");
        // New comments show the plain article title and load the article cover, with
        // default_picture as both the placeholder and the error image.
        if (comment.getArticle() != null) {
          llArticle.setVisibility(View.VISIBLE);
          tvArticle.setText(comment.getArticle().getTitle());
          ivPicture.setVisibility(View.VISIBLE);
          ImageManager.with(itemView.getContext()).load(comment.getArticle().getCover()).error(R.drawable.default_picture).placeholder(R.drawable.default_picture).into(ivPicture);
        } else {
          llArticle.setVisibility(View.GONE);
        }
      }

      // The author label is "评论者" when there is no author, "你" on the viewer's own list (empty
      // uid), and the author's username otherwise.
      if (comment.getAuthor() == null) {
        tvUsername.setText("评论者");
      } else {
        if (TextUtils.isEmpty(uid)) {
          tvUsername.setText("你");
        } else {
          tvUsername.setText(comment.getAuthor().getUsername());
        }
      }
      if (comment.getAuthor() != null) {
        ImageManager.with(itemView.getContext()).load(comment.getAuthor().getAvatarPath()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(ivAvatar);
      } else {
        ivAvatar.setImageResource(R.drawable.default_avatar);
      }
      tvDatetime.setText(Dates.getDescriptionFromDate(comment.getCreateAt()));
      tvContent.setText(comment.getContent());
      // The quote line appears only when there is parent content.
      if (TextUtils.isEmpty(comment.getParentContent())) {
        tvQuote.setVisibility(View.GONE);
      } else {
        tvQuote.setVisibility(View.VISIBLE);
        if (comment.getToUser() != null) {
          SpannableString spannableString;
          // LinkMovementMethod lets clickable spans in the quote respond to taps.
          tvQuote.setMovementMethod(LinkMovementMethod.getInstance());
          StringBuilder builder = new StringBuilder();
          builder.append(comment.getToUser().getUsername());
          builder.append("：");
          // end is the length of "name：", so the span covers only the name prefix; for example, a
          // 3-character name gives end 4 and a span over 0 to 4.
          int end = builder.length();
          spannableString = new SpannableString(builder.toString());
          // SPAN_INCLUSIVE_EXCLUSIVE leaves text added at the end outside the span, so the parent
          // content appended next is not styled with the name.
          spannableString.setSpan(new BlueSpan(comment.getToUserId(), comment.getToUser().getUsername()),
              0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          tvQuote.setText(spannableString);
          tvQuote.append(comment.getParentContent());
        } else {
          // Without a target user, the quote is the bare parent content with no prefix or span.
          tvQuote.setText(comment.getParentContent());
        }
      }
    }
  }

}
