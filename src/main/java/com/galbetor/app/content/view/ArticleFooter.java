/*
 * Builds the footer shown under an article by inflating one layout into this FrameLayout.
 * setArticle fills the tag group and author block, clears the horizontal recommendation list and
 * requests hot comments. The reply to that request arrives through a Callback and is drawn as one
 * inflated row per comment inside a LinearLayout, each row bound by a CommentViewHolder. Tapping a
 * row's like area goes through likeComment, which sends users who are not logged in to the login
 * screen and otherwise calls like or unlike. Their callbacks change the shared Comment object,
 * save it with the comment DAO and refresh that row's icon and count. setArticle must run before
 * the comments button is used, since openComments reads the stored article.
 */
package com.galbetor.app.content.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.model.Tag;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.fork.TagGroup;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文章详情页面的尾部视图：标签、作者信息、推荐文章和热门评论
 */

public class ArticleFooter extends FrameLayout {

    /**
     * Set only by setArticle; openComments reads its id.
     */
    private Article article;

    /**
     * Adapter of the horizontal recommendation list, attached in init and given an empty list on
     * each setArticle.
     */
    private UniversalAdapter recommendAdapter = new UniversalAdapter();

    private ImageView ivAuthorAvatar;
    private TextView tvAuthorName, tvAuthorIntroduce;
    private RecyclerView rvRecommendArticle;
    private TagGroup tagGroup;

    /**
     * Shown or hidden by whether any hot comments came back; llComments below holds the rows
     * themselves.
     */
    private LinearLayout llCommentContainer;
    private LinearLayout llComments;

    /**
     * Every constructor ends in init, so the child views exist however the footer is created.
     */
    public ArticleFooter(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ArticleFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout is inflated without a parent, so its root takes FrameLayout's default
     * match_parent params when added here. All later lookups go through this inflated view.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_article_footer, null, false);
        addView(view);
        tagGroup = view.findViewById(R.id.tg_tag);
        ivAuthorAvatar = view.findViewById(R.id.iv_footer_author);
        tvAuthorName = view.findViewById(R.id.tv_author);
        tvAuthorIntroduce = view.findViewById(R.id.tv_introduce);
        rvRecommendArticle = view.findViewById(R.id.rv_recommend);
        llCommentContainer = view.findViewById(R.id.ll_comment_container);
        llComments = view.findViewById(R.id.ll_comments);
        view.findViewById(R.id.btn_comments).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });

        // Recommended articles scroll sideways in a single row.
        rvRecommendArticle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvRecommendArticle.setAdapter(recommendAdapter);
    }

    /**
     * Opens the comments screen through the router, passing the fragment path and the article id
     * as extras.
     */
    private void openComments() {
        ARouter.getInstance().build("/basic/empty")
                .withString("fragment", "/content/comments")
                .withLong("id", article.getId())
                .navigation();
    }

    /**
     * Replaces the stored article and refreshes every section. Each call also clears the
     * recommendations and starts a new hot-comment request, whose answer redraws the comment list
     * when it arrives.
     */
    public void setArticle(Article article) {
        this.article = article;
        // Tag titles are copied in list order; an article with no tags gives an empty group.
        List<String> tagNames = new ArrayList<>();
        List<Tag> tags = article.getTags();
        for (Tag tag : tags) {
            tagNames.add(tag.getTitle());
        }
        tagGroup.setTags(tagNames);
        User author = article.getAuthor();
        // Without an author, the avatar, name and introduction views are not touched.
        if (author != null) {
            ImageManager.with(getContext()).load(author.getAvatarPath()).into(ivAuthorAvatar);
            tvAuthorName.setText(String.format(Locale.CHINESE, "作者：%s", author.getUsername()));
            // An empty or null introduction falls back to a placeholder string.
            if (TextUtils.isEmpty(author.getIntroduce())) {
                tvAuthorIntroduce.setText(R.string.introduce_not_set);
            } else {
                tvAuthorIntroduce.setText(author.getIntroduce());
            }
        }
        recommendAdapter.setData(new ArrayList<>());
        loadComment(article.getId());
    }

    /**
     * Requests hot comments for article aid. On failure nothing is changed, so the comments drawn
     * earlier stay on screen.
     */
    private void loadComment(long aid) {
        Http.getHotComment(1, aid, new Callback<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> comments) {
                renderComments(comments);
            }

            @Override
            public void onFail(List<Error> errors) {

            }
        });
    }

    /**
     * An empty list hides the whole comment section. Otherwise old rows are removed before new
     * ones are added, so repeated loads do not stack rows. isLast is true only for the final
     * index: with three comments, rows 0 and 1 get false and row 2 gets true.
     */
    private void renderComments(List<Comment> comments) {
        if (comments.isEmpty()) {
            llCommentContainer.setVisibility(GONE);
        } else {
            llCommentContainer.setVisibility(VISIBLE);
        }
        llComments.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            llComments.addView(renderComment(comments.get(i), i == comments.size() - 1));
        }
    }

    /**
     * Each row is inflated fresh without a parent and bound by its own holder, which stays
     * reachable through the click listener it sets.
     */
    private View renderComment(Comment comment, boolean isLast) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_comment, null, false);
        CommentViewHolder commentViewHolder = new CommentViewHolder(view);
        commentViewHolder.setComment(comment, isLast);
        return view;
    }

    /**
     * Chooses the action from the comment's current state, so a liked comment is unliked. Users
     * who are not logged in are routed to login and no request is sent.
     */
    private void likeComment(CommentViewHolder viewHolder, Comment comment) {
        if (LoginUser.getInstance().isLogin()) {
            if (comment.isLike()) {
                unlike(viewHolder, comment);
            } else {
                like(viewHolder, comment);
            }
        } else {
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    /**
     * Asks the server to like the comment. On a true answer the count goes up by one (4 becomes
     * 5), the change is stored and the row switches to the liked icon. A false answer is turned
     * into a one-item error list and handed to onFail, so the user sees that message in a toast.
     */
    private void like(final ArticleFooter.CommentViewHolder viewHolder, final Comment comment) {
        Http.likeComment(this, comment.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    comment.setLikeStatus(1);
                    comment.setLikeNumber(comment.getLikeNumber() + 1);
                    Database.getInstance().getDaoSession().getCommentDao().update(comment);
                    viewHolder.ivLike.setImageResource(R.drawable.icon_comment_like_2);
                    viewHolder.tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
                } else {
                    List<Error> list = new ArrayList<>();
                    list.add(new Error("state", "点赞失败"));
                    onFail(list);
                }
            }

            @Override
            public void onFail(List<Error> list) {
                handleActionFail(list);
            }
        });
    }

    /**
     * Mirror of like: a true answer sets the status to 0, lowers the count by one (5 becomes 4)
     * and shows the unliked icon. A false answer is reported with its own message.
     */
    private void unlike(final ArticleFooter.CommentViewHolder viewHolder, final Comment comment) {
        Http.unlikeComment(this, comment.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    comment.setLikeStatus(0);
                    comment.setLikeNumber(comment.getLikeNumber() - 1);
                    Database.getInstance().getDaoSession().getCommentDao().update(comment);
                    viewHolder.ivLike.setImageResource(R.drawable.icon_comment_like_1);
                    viewHolder.tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
                } else {
                    List<Error> list = new ArrayList<>();
                    list.add(new Error("state", "取消点赞失败"));
                    onFail(list);
                }
            }

            @Override
            public void onFail(List<Error> list) {
                handleActionFail(list);
            }
        });
    }

    /**
     * Shows the first error's message, or a generic failure text when the list is empty.
     */
    private void handleActionFail(List<Error> errors) {
        if (!errors.isEmpty()) {
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one comment row and handles taps on its like area. It is an inner class so it can call
     * likeComment on the footer. It keeps the same Comment instance that like and unlike change,
     * so the next tap reads the updated state.
     */
    private class CommentViewHolder implements View.OnClickListener {

        Comment comment;
        ImageView ivAuthorAvatar;
        TextView tvUsername;
        TextView tvDatetime;
        LinearLayout llLikeNumber;
        ImageView ivLike;
        TextView tvLikeNumber;
        TextView tvContent;

        public CommentViewHolder(View view) {
            ivAuthorAvatar = view.findViewById(R.id.iv_author_avatar);
            tvUsername = view.findViewById(R.id.tv_username);
            tvDatetime = view.findViewById(R.id.tv_datetime);
            llLikeNumber = view.findViewById(R.id.ll_like_number);
            ivLike = view.findViewById(R.id.iv_like);
            tvLikeNumber = view.findViewById(R.id.tv_like_number);
            tvContent = view.findViewById(R.id.tv_content);
        }

        @Override
        public void onClick(View v) {
            likeComment(this, comment);
        }

        /**
         * Only the like-count area is made clickable. The icon chosen from isLike and the count
         * shown here are later updated in place by like and unlike.
         */
        public void setComment(Comment comment, boolean isLast) {
            this.comment = comment;
            ImageManager.with(getContext()).load(comment.getAuthor().getAvatarPath()).into(ivAuthorAvatar);
            tvUsername.setText(comment.getAuthor().getUsername());
            tvDatetime.setText(Dates.getDescriptionFromDate(comment.getCreateAt()));
            llLikeNumber.setOnClickListener(this);
            int likeRes = comment.isLike() ? R.drawable.icon_comment_like_2 : R.drawable.icon_comment_like_1;
            ivLike.setImageResource(likeRes);
            tvLikeNumber.setText(String.valueOf(comment.getLikeNumber()));
            tvContent.setText(comment.getContent());
        }

    }

    /**
     * Row of the recommendation list; a tap opens the bound article through ArticleDetailRouter.
     */
    private static class ArticleHolder extends BaseHolder<ArticleItem> implements View.OnClickListener {

        /**
         * Holds the article from the last setData, which onClick opens.
         */
        private Article article;

        private Context context;

        private ImageView ivPicture;
        private TextView tvTitle, tvCategory;

        public ArticleHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ArticleDetailRouter.open(article);
        }

        @Override
        public void setData(ArticleItem articleItem) {
            this.article = articleItem.article;
            // With no cover, no image is loaded, and what ivPicture showed before is cleared.
            if (!TextUtils.isEmpty(article.getCover())) {
                ImageManager.with(context).load(article.getCover()).into(ivPicture);
            } else {
                Glide.clear(ivPicture);
            }
            tvTitle.setText(article.getTitle());
            tvCategory.setText(article.getCategoryName());
        }

        /**
         * Looks up the cover, title and category views inside the row.
         */
        @Override
        protected void bindViews() {
            ivPicture = findViewById(R.id.iv_title_image);
            tvTitle = findViewById(R.id.tv_title);
            tvCategory = findViewById(R.id.tv_category);
        }
    }

    /**
     * List item wrapping one article so UniversalAdapter can create an ArticleHolder for it.
     */
    private static class ArticleItem extends Item {

        private Article article;

        public ArticleItem(Article article) {
            this.article = article;
        }

        /**
         * Wraps each article in its own item and keeps the input order; an empty list gives an
         * empty result.
         */
        static List<Item> transform(List<Article> articles) {
            List<Item> result = new ArrayList<>();
            for (Article article : articles) {
                result.add(new ArticleItem(article));
            }
            return result;
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return new ArticleHolder(createView(parent, R.layout.item_recommend_article));
        }
    }

}
