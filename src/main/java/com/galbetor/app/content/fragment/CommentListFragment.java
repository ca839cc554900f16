/*
 * Shows the comment list for one article, identified by the "id" argument and looked up in the
 * local database for its comment count. RefreshMoreUtil drives paging: a refresh or load-more
 * calls loadComment, and ListCallback hands the results back through onDataSetChanged, which wraps
 * each Comment in a CommentItem for the shared adapter. Each CommentHolder binds one top-level
 * comment and builds one ReplyHolder per nested reply. New comments, replies and likes go to the
 * server first; a confirmed send triggers a full refresh, while a confirmed like or unlike edits
 * the Comment, its database row and the visible views in place.
 */
package com.galbetor.app.content.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.list.UniversalItem;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.util.BlueSpan;
import com.galbetor.app.content.util.CustomLinkMovementMethod;
import com.galbetor.app.content.view.ReplyWindow;
import com.zenbezo.commons.Dates;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/content/comments")
public class CommentListFragment extends BaseFragment implements RefreshMoreUtil.ActionListener<Comment>, ReplyWindow.OnClickListener<Comment> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private XRecyclerView recyclerView;
    private TextView tvComment;
    private TextView tvNum;
    private Toolbar toolbar;
    private View toolbarDivide;
    private RefreshMoreUtil<Comment> refreshMoreUtil;
    private FrameLayout flEmpty;
    /**
     * Created with the field so setupViews can attach it to the list before RefreshMoreUtil is
     * built around that list.
     */
    private UniversalAdapter adapter = new UniversalAdapter();
    private AppBarLayout appBarLayout;
    private RelativeLayout rlComment;
    /**
     * Article id from the arguments; it is 0 when the "id" argument is absent and is used for both
     * loading and posting comments.
     */
    private long id;
    /**
     * Null when the article is not in the local database; setupViews and onActivityCreated then
     * show a count of 0.
     */
    private Article article;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be opened with an arguments
        // bundle.
        id = getArguments().getLong("id", 0);
        article = Database.getInstance().getDaoSession().getArticleDao().load(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onMore(int page) {
        // Page numbers are passed through unchanged; refresh uses page 1, so load-more pages
        // continue from 2.
        loadComment(page);
    }

    @Override
    public void onRefresh() {
        loadComment(1);
    }

    @Override
    public void onDataSetChanged(List<Comment> data) {
        // A list shorter than 10 gets an empty View as the no-more footer, and 10 or more clears
        // it; for example, 7 comments show the blank footer and 12 do not.
        if (data.size() < 10) {
            recyclerView.setNoMoreView(new View(getContext()));
        } else {
            recyclerView.setNoMoreView(null);
        }
        // Replaces the adapter contents with the whole accumulated list, not just the latest page.
        adapter.setData(transform(data));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        swipeRefreshLayout = findViewById(R.id.srl_comments);
        recyclerView = findViewById(R.id.rv_comments);
        tvComment = findViewById(R.id.tv_comment);
        rlComment = findViewById(R.id.rl_comment);
        flEmpty = findViewById(R.id.fl_empty);
        toolbar = findViewById(R.id.toolbar);
        tvNum = findViewById(R.id.tv_num);
        toolbarDivide = findViewById(R.id.toolbar_divide);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar.setTitle("全部评论");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow acts the same as the system back button.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void setupViews() {
        if (article != null) {
            String format = "共 %d 条评论";
            // Locale.CHINESE fixes how %d is formatted regardless of the device locale.
            tvNum.setText(String.format(Locale.CHINESE, format, article.getCommentNumber()));
        } else {
            tvNum.setText("共 0 条评论");
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so pull-to-refresh is
                // allowed only then; once collapsing it is disabled unless a refresh is already
                // running, so an active spinner is not cut off.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setEnabled(false);
                }
                // The title is hidden until the bar has collapsed past a third of its height; with
                // a height of 300 the limit is -100, so an offset of -50 clears the title and -150
                // shows it with the divider.
                if (verticalOffset > -(appBarLayout.getHeight() / 3)) {
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle("全部评论");
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAppBarLayout(appBarLayout, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Starts from an empty list; data only appears once a refresh or load-more goes through
        // loadComment.
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<Comment>(), recyclerView, swipeRefreshLayout, this);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreateComment();
            }
        });
        // Inflated with attachToRoot false and then added by hand, so flEmpty holds exactly one
        // empty image.
        View emptyImageView = LayoutInflater.from(flEmpty.getContext()).inflate(R.layout.layout_empty_image, flEmpty, false);
        ImageView ivEmpty = emptyImageView.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.comments_empty);
        flEmpty.addView(emptyImageView);
        recyclerView.setEmptyView(flEmpty);
    }

    /**
     * Not-logged-in users are routed to the login screen instead of getting the input window.
     */
    private void goCreateComment() {
        if (LoginUser.getInstance().isLogin()) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.window_reply, null, false);
            // A null comment makes this a new top-level comment; the send button calls back into
            // this fragment's onSendClick.
            ReplyWindow<Comment> window = new ReplyWindow<>(v, null, this);
            window.show(rlComment);
        } else {
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    @Override
    public void onSendClick(Comment comment, String content) {
        // The comment argument is not used; the text is posted against the fragment's article id
        // with no parent.
        Http.addComment(this, id, content, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A false result is turned into a single error and passed to onFail, so both
                // failure cases share one toast path.
                if (aBoolean) {
                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    // Reloads from page 1 so the new comment appears in the list.
                    refreshMoreUtil.refresh();
                } else {
                    List<Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "发送失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                // Shows only the first error message, or a generic failure string when the list is
                // empty.
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadComment(int page) {
        // ListCallback feeds the result into refreshMoreUtil, which then calls onDataSetChanged or
        // updates paging state.
        Http.getComment(page, id, new ListCallback<Comment>(refreshMoreUtil));
    }

    private List<Item> transform(List<Comment> data) {
        List<Item> items = new ArrayList<>();
        for (Comment comment : data) {
            items.add(new CommentItem(comment));
        }
        return items;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also sets the host activity's title, using the cached count from the local article row.
        String title = "0 条评论";
        if (article != null) {
            title = article.getCommentNumber() + " 条评论";
        }
        setActivityTitle(title);
    }

    private static final int LIKE_COLOR = Color.parseColor("#ff3f5e");
    private static final int UNLIKE_COLOR = Color.parseColor("#7F16181E");

    /**
     * Toggles on the comment's current like state; the UI views are passed so the callback can
     * update them without rebinding.
     */
    private void likeComment(final Comment comment, final ImageView ivLike, final TextView tvLikeNumber) {
        if (LoginUser.getInstance().isLogin()) {
            if (comment.isLike()) {
                unlike(comment, ivLike, tvLikeNumber);
            } else {
                like(comment, ivLike, tvLikeNumber);
            }
        } else {
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    private void like(final Comment comment, final ImageView ivLike, final TextView tvLikeNumber) {
        Http.likeComment(this, comment.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // State changes only after the server confirms. The in-memory Comment and its
                    // database row are both updated so a later rebind shows the new count.
                    comment.setLikeStatus(1);
                    comment.setLikeNumber(comment.getLikeNumber() + 1);
                    Database.getInstance().getDaoSession().getCommentDao().update(comment);
                    ivLike.setImageResource(R.drawable.comment_like20_2);
                    tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
                    tvLikeNumber.setTextColor(LIKE_COLOR);
                } else {
                    List<com.zenbezo.http.okhttp.Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "点赞失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleActionFail(errors);
            }
        });
    }

    private void unlike(final Comment comment, final ImageView ivLike, final TextView tvLikeNumber) {
        Http.unlikeComment(this, comment.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    comment.setLikeStatus(0);
                    // Mirrors like(): the status goes to 0, the count drops by one and the row is
                    // saved before the views change.
                    comment.setLikeNumber(comment.getLikeNumber() - 1);
                    Database.getInstance().getDaoSession().getCommentDao().update(comment);
                    ivLike.setImageResource(R.drawable.comment_like20_1);
                    tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
                    tvLikeNumber.setTextColor(UNLIKE_COLOR);
                } else {
                    List<com.zenbezo.http.okhttp.Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "取消点赞失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleActionFail(errors);
            }
        });
    }

    private void handleActionFail(List<Error> errors) {
        if (!errors.isEmpty()) {
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the reply under the replied-to comment's own article id rather than the fragment's id.
     */
    private void sendReply(Comment comment, String content) {
        Long parentId;
        Long replyId;
        // A top-level comment becomes the parent; a reply keeps its parent and is replied to
        if (comment.getParentId() == 0) {
            // For example, top-level comment 5 (parentId 0) gives parentId 5 and no replyId, while
            // reply 9 under comment 5 gives parentId 5 and replyId 9.
            parentId = comment.getId();
            replyId = null;
        } else {
            if (comment.getReplyId() == 0) {
                parentId = comment.getParentId();
                replyId = comment.getId();
            } else {
                parentId = comment.getParentId();
                replyId = comment.getId();
            }
        }
        Http.addComment(this, comment.getArticleId(), parentId, replyId, content, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    // Refreshes from page 1 so the new reply shows under its parent.
                    refreshMoreUtil.refresh();
                } else {
                    List<Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "发送失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Wraps one Comment for UniversalAdapter; each item creates a CommentHolder from the simple
     * comment layout.
     */
    private class CommentItem extends UniversalItem<Comment> {
        public CommentItem(Comment entity) {
            super(entity);
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return new CommentHolder(createView(parent, R.layout.item_simple_comment));
        }
    }

    /**
     * Not a RecyclerView holder: a plain view wrapper built fresh for each reply every time a
     * CommentHolder binds, and added to that holder's reply container.
     */
    private class ReplyHolder implements View.OnClickListener, ReplyWindow.OnClickListener<Comment> {

        private Comment comment;
        private TextView tvContent;
        View itemView;

        /**
         * Inflates with no parent and then binds views before setting listeners; bindViews has to
         * run first so setData can use tvContent.
         */
        public ReplyHolder(Context context) {

            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_simple_reply, null, false);
            bindViews();
            setupViews();
        }

        @Override
        public void onClick(View v) {
            if (!LoginUser.getInstance().isLogin()) {
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/account/login")
                        .navigation();
            } else {
                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.window_reply, null, false);
                // Opens the input window for this reply; sendReply then puts the answer under the
                // reply's parent.
                ReplyWindow<Comment> window = new ReplyWindow<>(view, comment, this);
                window.show(v);
            }
        }

        @Override
        public void onSendClick(Comment comment, String content) {
            sendReply(comment, content);
        }

        protected void bindViews() {
            this.tvContent = itemView.findViewById(R.id.tv_content);
        }

        protected void setupViews() {
            itemView.setOnClickListener(this);
        }

        public void setData(Comment comment) {
            this.comment = comment;
            // Makes the BlueSpan name spans in the text respond to taps.
            this.tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            // With no target user or a reply id of 0 the text reads "author：content"; otherwise it
            // reads "author 回复 target：content". Each name is its own span carrying that user's id.
            if (comment.getToUser() == null || "0".equals(String.valueOf(comment.getReplyId()))) {
                String name = comment.getAuthor().getUsername() + "：";
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new BlueSpan(comment.getAuthorId(),
                        comment.getAuthor().getUsername()), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
                tvContent.append(comment.getContent());
            } else {
                String authorName = comment.getAuthor().getUsername();
                SpannableString authorSpan = new SpannableString(authorName);
                authorSpan.setSpan(new BlueSpan(comment.getAuthorId(),
                        comment.getAuthor().getUsername()), 0, authorName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.setText(authorSpan);
                tvContent.append(" 回复 ");
                String toUserName = comment.getToUser().getUsername() + "：";
                SpannableString toUserSpan = new SpannableString(toUserName);
                toUserSpan.setSpan(new BlueSpan(comment.getToUserId(),
                        comment.getToUser().getUsername()), 0, toUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.append(toUserSpan);
                tvContent.append(comment.getContent());
            }
        }
    }

    /**
     * Binds one top-level comment: author, relative time, like state and count, content and its
     * nested replies. Tapping the row opens a reply window for this comment.
     */
    private class CommentHolder extends BaseHolder<CommentItem> implements View.OnClickListener, ReplyWindow.OnClickListener<Comment> {

        private ImageView ivAuthorAvatar;
        private TextView tvUsername;
        private TextView tvDatetime;
        private LinearLayout llLikeNumber;
        private ImageView ivLike;
        private TextView tvLikeNumber;
        private TextView tvContent;
        private LinearLayout llReply;

        /**
         * Set on every bind; the click listeners read this field, so they act on the comment
         * currently shown.
         */
        private Comment comment;

        public CommentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (!LoginUser.getInstance().isLogin()) {
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/account/login")
                        .navigation();
            } else {
                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.window_reply, null, false);
                ReplyWindow<Comment> window = new ReplyWindow<>(view, comment, this);
                window.show(v);
            }
        }

        @Override
        public void onSendClick(Comment comment, String content) {
            sendReply(comment, content);
        }

        @Override
        protected void bindViews() {
            this.ivAuthorAvatar = findViewById(R.id.iv_author_avatar);
            this.tvUsername = findViewById(R.id.tv_username);
            this.tvDatetime = findViewById(R.id.tv_datetime);
            this.llLikeNumber = findViewById(R.id.ll_like_number);
            this.ivLike = findViewById(R.id.iv_like);
            this.tvLikeNumber = findViewById(R.id.tv_like_number);
            this.tvContent = findViewById(R.id.tv_content);
            this.llReply = findViewById(R.id.ll_reply);
        }

        @Override
        protected void setupViews() {
            itemView.setOnClickListener(this);
            this.ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/basic/empty")
                            .withString("fragment", "/account/personal")
                            .withString("userId", comment.getAuthorId())
                            .withString("name", comment.getAuthor() == null ? "名字"
                                    : comment.getAuthor().getUsername())
                            .navigation();
                }
            });
        }

        @Override
        public void setData(CommentItem commentItem) {
            this.comment = commentItem.getEntity();
            // Requires getAuthor() to be non-null; unlike the avatar click handler, the binding
            // code here has no fallback.
            ImageManager.with(itemView.getContext())
                    .load(comment.getAuthor().getAvatarPath())
                    .into(ivAuthorAvatar);
            tvUsername.setText(comment.getAuthor().getUsername());
            tvDatetime.setText(Dates.getDescriptionFromDate(comment.getCreateAt()));
            // Registered again on each bind so a reused holder likes the comment it now shows.
            llLikeNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeComment(comment, ivLike, tvLikeNumber);
                }
            });
            int res;
            if (comment.isLike()) {
                res = R.drawable.comment_like20_2;
            } else {
                res = R.drawable.comment_like20_1;
            }
            ivLike.setImageResource(res);
            int color;
            if (comment.isLike()) {
                color = LIKE_COLOR;
            } else {
                color = UNLIKE_COLOR;
            }
            tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
            tvLikeNumber.setTextColor(color);
            tvContent.setText(comment.getContent());

            // Holders are reused, so replies from the previously bound comment are removed before
            // the new ones are added.
            llReply.removeAllViews();
            List<Comment> replies = comment.getReplies();
            if (replies == null || replies.isEmpty()) {
                llReply.setVisibility(View.GONE);
            } else {
                llReply.setVisibility(View.VISIBLE);
            }
            if (replies != null) {
                for (Comment reply : replies) {
                    addReply(reply);
                }
            }
        }

        private void addReply(Comment comment) {
            // Adds the reply view to llReply first and then fills it, building a new ReplyHolder
            // per reply on every bind.
            ReplyHolder holder = new ReplyHolder(CommentListFragment.this.getContext());
            llReply.addView(holder.itemView);
            holder.setData(comment);
        }
    }
}
