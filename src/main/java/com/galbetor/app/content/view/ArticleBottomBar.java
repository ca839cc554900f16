/*
 * Renders the bottom action bar of an article detail screen, showing the like and comment counts
 * and the like and favorite icons for the Article given to setArticle. Taps on the like and
 * favorite areas first check login, then call the server through Http. Only when the server
 * answers true does the bar change the shared Article, write it to the local database and swap the
 * icon. A false answer or a request failure ends in a toast with the first error message. A host
 * can listen for like changes and sent comments and can trigger a like itself, and calling
 * onDestroy cancels the bar's requests.
 */
package com.galbetor.app.content.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.fragment.ResultDialogFragment;
import com.galbetor.app.content.fragment.ShareFragment;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.OkHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs setArticle before any comment, like, favorite or reply action, since each of them reads
 * the article id; the share and dialog paths also expect the context to be an AppCompatActivity.
 */
public class ArticleBottomBar extends LinearLayout implements View.OnClickListener, LifeCycle,
        ReplyWindow.OnClickListener<Comment> {
    private ImageView ivLike;
    private ImageView ivFavorite;
    private TextView tvLikeNumber;
    private TextView tvCommentNumber;

    private TextView tvReply;

    private LinearLayout llComment;
    private LinearLayout llLike;
    private LinearLayout llFavorite;

    /**
     * Shared model the buttons act on; the callbacks change its like and favorite fields in place,
     * so whoever passed this same object in sees the new values too.
     */
    private Article article;

    /**
     * Optional host callback; each call site checks it for null and fires it only after a
     * successful server answer.
     */
    private OnLikeOperationListener onLikeOperationListener;

    public OnLikeOperationListener getOnLikeOperationListener() {
        return onLikeOperationListener;
    }

    public void setOnLikeOperationListener(OnLikeOperationListener onLikeOperationListener) {
        this.onLikeOperationListener = onLikeOperationListener;
    }

    public ArticleBottomBar(Context context) {
        super(context);
        initialize(context);
    }

    public ArticleBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ArticleBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArticleBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Inflates the layout into this vertical LinearLayout and hooks the comment, like, favorite
     * and reply views to onClick, so one listener serves all four.
     */
    private void initialize(Context context){
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_detail_bottom_bar, this);
        ivLike = findViewById(R.id.iv_like);
        ivFavorite = findViewById(R.id.iv_favorite);
        tvLikeNumber = findViewById(R.id.tv_like_number);
        tvCommentNumber = findViewById(R.id.tv_comment_number);

        tvReply = findViewById(R.id.tv_reply);

        llComment = findViewById(R.id.ll_comment);
        llLike = findViewById(R.id.ll_like);
        llFavorite = findViewById(R.id.ll_favorite);

        llComment.setOnClickListener(this);
        llLike.setOnClickListener(this);
        llFavorite.setOnClickListener(this);

        tvReply.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches each clicked view to its action by id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                ((Activity)getContext()).finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_reply:
                goCreateComment();
                break;
            case R.id.ll_comment:
                openComments();
                break;
            case R.id.ll_like:
                likeAction();
                break;
            case R.id.ll_favorite:
                favoriteAction();
                break;
        }
    }

    /**
     * Opens the share sheet for the current article, passing the bar's measured height; the cast
     * fails unless the bar's context is an AppCompatActivity.
     */
    private void share() {
        FragmentManager fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        ShareFragment.newInstance(article,getMeasuredHeight()).show(fragmentManager,ShareFragment.class.getName());
    }

    /**
     * Logged-in users get a reply popup anchored on the comment area; anyone else is sent to the
     * login fragment and nothing is posted.
     */
    private void goCreateComment() {
        if (LoginUser.getInstance().isLogin()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.window_reply, null, false);
            // Passes null as the second argument and this bar as the click listener, so pressing
            // send comes back to onSendClick.
            ReplyWindow<Comment> replyWindow = new ReplyWindow<>(view,  null,this);
            replyWindow.show(llComment);
        }
        else {
            ARouter.getInstance()
                    .build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    /**
     * Opens the comment list fragment for this article through the generic host route, with no
     * login check.
     */
    private void openComments() {
        ARouter.getInstance().build("/basic/empty")
                .withString("fragment","/content/comments")
                .withLong("id", article.getId())
                .navigation();
    }

    /**
     * Chooses like or unlike from the article's current like state, so a tap toggles it; without
     * login it routes to the login fragment and sends no request.
     */
    private void likeAction(){
        if (LoginUser.getInstance().isLogin()) {
            if (!article.isLike()) {
                like();
            }
            else {
                unlike();
            }
        }
        else {
            ARouter.getInstance()
                    .build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    /**
     * Asks the server to like the article; the local count, database row and icon change only
     * after it answers true.
     */
    private void like(){
        Http.like(this, article.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    article.setLikeStatus(1);
                    // Example: a count of 5 becomes 6, the updated Article is saved through its
                    // DAO, and 6 is shown.
                    article.setLikeNumber(article.getLikeNumber() + 1);
                    Database.getInstance().getDaoSession().getArticleDao().update(article);
                    ivLike.setImageResource(R.drawable.article_like24_4);
                    tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
                    Toast.makeText(getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
                    if(onLikeOperationListener!=null){
                        onLikeOperationListener.onLike(true);
                    }
                }
                else {
                    // A false answer is turned into a single error carrying the failure message
                    // and passed to onFail, so both kinds of failure share the toast in
                    // handleActionFail.
                    List<Error> errors = new ArrayList<>();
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

    /**
     * Mirror of like: on a true answer the status goes to 0, the count drops by one (6 becomes 5),
     * the outline icon returns and the listener hears false; no toast is shown on success.
     */
    private void unlike(){
        Http.unlike(this, article.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    article.setLikeStatus(0);
                    article.setLikeNumber(article.getLikeNumber() - 1);
                    Database.getInstance().getDaoSession().getArticleDao().update(article);
                    ivLike.setImageResource(R.drawable.article_like24_3);
                    tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
                    if(onLikeOperationListener!=null){
                        onLikeOperationListener.onLike(false);
                    }
                }
                else {
                    List<Error> errors = new ArrayList<>();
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

    /**
     * Shows a result dialog with the given title through the host activity's support fragment
     * manager.
     */
    private void showDialog(String title){
        FragmentManager fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        ResultDialogFragment.newInstance(title).show(fragmentManager,ResultDialogFragment.class.getName());
    }

    /**
     * Same toggle and login routing as likeAction, but driven by the favorite state.
     */
    private void favoriteAction(){
        if (LoginUser.getInstance().isLogin()) {
            if (!article.isFavorite()) {
                favorite();
            }
            else {
                unfavorite();
            }
        }
        else {
            ARouter.getInstance()
                    .build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }

    /**
     * On a true answer sets the favorite status to 1, adds one to the favorite count and saves the
     * article; this bar shows no favorite count, so only the icon and a toast change on screen.
     */
    private void favorite(){
        Http.favorite(this, article.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    article.setFavoriteStatus(1);
                    article.setFavoriteNumber(article.getFavoriteNumber() + 1);
                    Database.getInstance().getDaoSession().getArticleDao().update(article);
                    ivFavorite.setImageResource(R.drawable.article_star_2);
                    Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                }
                else {
                    List<Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "收藏失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleActionFail(errors);
            }
        });
    }

    /**
     * On a true answer clears the favorite status, lowers the favorite count by one, saves the
     * article and restores the empty star icon, without a toast.
     */
    private void unfavorite(){
        Http.unfavorite(this, article.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    article.setFavoriteStatus(0);
                    article.setFavoriteNumber(article.getFavoriteNumber() - 1);
                    Database.getInstance().getDaoSession().getArticleDao().update(article);
                    ivFavorite.setImageResource(R.drawable.article_star_1);
                }
                else {
                    List<Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "取消收藏失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleActionFail(errors);
            }
        });
    }


    /**
     * Shows the first error's message, or the generic operation-failed string when the list is
     * empty.
     */
    private void handleActionFail(List<Error> errors){
        if (!errors.isEmpty()) {
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the article and refreshes the icons and the like and comment counts; a null article
     * is stored but leaves the views as they were. Example: an article that is liked but not
     * favorited gets the like24_4 icon and the star_1 icon.
     */
    public void setArticle(Article article) {
        this.article = article;
        if (article != null) {
            int likeRes = R.drawable.article_like24_3;
            if (article.isLike()) {
                likeRes = R.drawable.article_like24_4;
            }
            ivLike.setImageResource(likeRes);

            int favoriteRes = R.drawable.article_star_1;
            if (article.isFavorite()) {
                favoriteRes = R.drawable.article_star_2;
            }
            ivFavorite.setImageResource(favoriteRes);

            tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
            tvCommentNumber.setText(String.valueOf(article.getCommentNumber()));
        }
    }

    /**
     * The other lifecycle hooks are empty; only onDestroy does any work.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Cancels through OkHttp using this bar, which is also the first argument of every Http call
     * made in this class.
     */
    @Override
    public void onDestroy() {
        OkHttp.cancel(this);
    }

    /**
     * Called by the reply popup on send; posts the content against the article id, tells the
     * listener on a true answer, and turns a false answer into one error shown by the same toast
     * logic as handleActionFail.
     */
    @Override
    public void onSendClick(Comment comment, String content) {
        Http.addComment(this, article.getId(), content, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if(onLikeOperationListener!=null){
                        onLikeOperationListener.onCommentSendSuccess();
                    }
                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                }
                else {
                    List<Error> errors = new ArrayList<>();
                    errors.add(new Error("state", "发送失败"));
                    onFail(errors);
                }
            }
            @Override
            public void onFail(List<Error> errors) {
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Host callback: onLike receives the new like state after a successful like or unlike, and
     * onCommentSendSuccess fires after a comment is accepted.
     */
    public interface OnLikeOperationListener{
        void onLike(boolean isLike);
        void onCommentSendSuccess();
    }

    /**
     * Lets a host request a specific like direction instead of toggling; it does not consult the
     * article's current state, and without login it routes to the login fragment.
     */
    public void likeOperation(boolean like){
        if(LoginUser.getInstance().isLogin()){
            if(like)
                like();
            else
                unlike();
        }
        else{
            ARouter.getInstance()
                    .build("/basic/empty")
                    .withString("fragment", "/account/login")
                    .navigation();
        }
    }
    
}
