/*
 * Binds an article row showing a cover picture, title, guide, an author-and-time line, and comment
 * and like counts, and opens the article detail on a tap. setData accepts either an Article or a
 * Carousel that wraps one. It keeps the article in a field for onClick, fills the views, and then
 * asks ImageManager to fetch the author's avatar file when no copy is cached yet. The click
 * listener is set once in the constructor, so a tap routes whichever article was bound last.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

@SuppressWarnings("all")
public class ActivityHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvGuide;
    private TextView tvInformation;
    private TextView tvCommentNumber;
    private TextView tvLikeNumber;
    /**
     * Set by setData and read by onClick. It stays null until an article is bound, and a carousel
     * without an article sets it back to null.
     */
    private Article article;

    public ActivityHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
        tvCommentNumber = findViewById(R.id.tv_comment_number);
        tvLikeNumber = findViewById(R.id.tv_like_number);
    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        // The entity must be an Article or a Carousel, since any other type fails the cast below.
        // When the carousel holds no article, binding stops and the views keep what an earlier
        // binding put in them.
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            Carousel carousel = (Carousel) entity;
            article = carousel.getArticle();
            if (article == null) {
                return;
            }
        }
        Context context = itemView.getContext();
        // The cover comes from getArticleCover, and the default picture shows while it loads and
        // replaces it if loading fails.
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());
        tvGuide.setText(article.getGuide());
        // Gives "#name · " followed by the text from Dates for the push time; an article without
        // an author gives "# · ".
        User author = article.getAuthor();
        String information = String.format(Locale.CHINESE, "#%s · %s", author != null ? author.getUsername() : "", Dates.getDescriptionFromDate(article.getPushAt()));
        tvInformation.setText(information);
        tvCommentNumber.setText(String.valueOf(article.getCommentNumber()));
        tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
        downloadAuthorAvatar(author);
    }

    /**
     * Prefetches the avatar into the image cache without showing it. Nothing happens for a missing
     * author or an empty path, a download starts only when ImageManager returns no existing file
     * for the path, and any exception is swallowed so a failed prefetch does not interrupt
     * binding.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            Context context = itemView.getContext();

            if (author == null) {
                return;
            }

            String avatarPath = author.getAvatarPath();
            if (TextUtils.isEmpty(avatarPath)) {
                return;
            }

            File file = ImageManager.getFile(avatarPath);
            if (file == null || !file.exists()) {
                ImageManager.download(context.getApplicationContext(), avatarPath);
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

}
