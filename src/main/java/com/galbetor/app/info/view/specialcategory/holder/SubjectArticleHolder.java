/*
 * Binds an article row with a cover, a title, a guide, a "category · relative date" line, comment
 * and like counts, and the author's name. The article comes from the item's entity, or from a
 * Carousel wrapping it. It is kept so that a tap on the row opens it through ArticleDetailRouter.
 * The author's avatar is fetched into the image cache if it has no file yet.
 */
package com.galbetor.app.info.view.specialcategory.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

public class SubjectArticleHolder extends BaseHolder<ListItem>  implements View.OnClickListener{

    private ImageView ivPicture;

    private TextView tvTitle;
    /**
     * Protected, unlike the other views, so a subclass can reach the guide.
     */
    protected TextView tvGuide;
    private TextView tvInformation;
    private TextView tvCommentNumber;
    private TextView tvLikeNumber;
    private TextView tvAuthor;
    /**
     * Written by setData and read by onClick.
     */
    private Article article;

    public SubjectArticleHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
        tvCommentNumber = findViewById(R.id.tv_comment_number);
        tvLikeNumber = findViewById(R.id.tv_like_number);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(ListItem current) {
        // The entity must be an Article or a Carousel. Anything else fails the Carousel cast.
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            article =  ((Carousel)entity).getArticle();
            // A Carousel without an article leaves every view as it was.
            if(article == null){
                return;
            }
        }
        Context context = itemView.getContext();
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());
        // Unlike ColumnArticleHolder, the guide's line count is not adjusted to the title's
        // height.
        tvGuide.setText(article.getGuide());
        String format = "%s · %s";
        // Gives "category · relative date". Dates turns the push time into that relative text.
        String information = String.format(Locale.CHINESE, format,
                article.getCategoryName(), Dates.getDescriptionFromDate(article.getPushAt()));
        tvInformation.setText(information);
        // String.valueOf turns the counts into text, so setText gets a CharSequence and not an
        // int.
        tvCommentNumber.setText(String.valueOf(article.getCommentNumber()));
        tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
        tvAuthor.setText(article.getAuthor() != null ? article.getAuthor().getUsername() : null);
        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Fills the image cache only. Nothing here displays the avatar. A download starts only when
     * ImageManager has no existing file for the path. Any exception is swallowed so that binding
     * still ends normally.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            if (author != null && !TextUtils.isEmpty(author.getAvatarPath())) {
                    File file = ImageManager.getFile(author.getAvatarPath());
                    if (file == null || !file.exists()) {
                        ImageManager.download(itemView.getContext().getApplicationContext(),
                                author.getAvatarPath());
                    }
            }
        } catch (Exception e) {

        }
    }
}
