/*
 * Shows a text-only news row: title, a "category · date" line and author name, from an Article
 * taken directly from the HomeItem or from a Carousel. The article stored by setData is what a
 * click opens, and the author's avatar is prefetched into the image cache.
 */
package com.galbetor.app.main.view.home.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

public class NewsWithoutPicHolder extends BaseHolder<HomeItem> implements View.OnClickListener {
    private EllipsizeTextView tvTitle;
    private TextView tvInformation;
    private TextView tvAuthor;
    private Article article;

    public NewsWithoutPicHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the article from the most recent bind that found one.
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvInformation = findViewById(R.id.tv_information);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            // Anything other than an Article must be a Carousel or the cast throws. A carousel
            // with no article returns early, and the row keeps its previous text.
            article = ((Carousel) entity).getArticle();

            if (article == null) {
                return;
            }
        }

        tvTitle.setText(article.getTitle());
        // With category "Sports" and date text "D" this yields "Sports · D"; null parts print as
        // "null".
        String information = String.format(Locale.CHINESE, "%s · %s",
                article.getCategoryName(),
                Dates.getDescriptionFromDate(article.getPushAt())
        );
        tvInformation.setText(information);
        // A missing author clears the author text.
        tvAuthor.setText(article.getAuthor() == null ? null : article.getAuthor().getUsername());

        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Starts a download through the application context only when ImageManager returns no file, or
     * a file that does not exist, for the avatar path. A null author or empty path does nothing,
     * and any exception is ignored.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            if (author != null && !TextUtils.isEmpty(author.getAvatarPath())) {
                File file = ImageManager.getFile(author.getAvatarPath());
                if (file == null || !file.exists()) {
                    ImageManager.download(itemView.getContext().getApplicationContext(), author.getAvatarPath());
                }
            }
        } catch (Exception ignored) {
        }
    }
}
