/*
 * Renders a news article row with cover, title, guide, a "category · date" line and author name.
 * The Article is taken either directly from the HomeItem or from a Carousel. After the title is
 * laid out, a one-shot pre-draw listener sizes the guide to fit the remaining space. The stored
 * article is what a click opens, and the author's avatar is prefetched into the image cache.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

public class NewsHolder extends BaseHolder<HomeItem> implements View.OnClickListener {
    private RatioRoundedImageView ivPicture;
    private EllipsizeTextView tvTitle;
    private EllipsizeTextView tvGuide;
    private TextView tvInformation;
    private TextView tvAuthor;
    private Article article;

    public NewsHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the article from the latest bind that found one.
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            // Non-Article entities are cast to Carousel, and any other type throws
            // ClassCastException. A carousel without an article returns before anything is shown,
            // leaving the old content.
            article = ((Carousel) entity).getArticle();

            if (article == null) {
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
        // The line count is only known after layout, so the guide is adjusted just before the next
        // draw instead of here.
        ViewTreeObserver vto = tvTitle.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so it runs once per bind rather than before every frame.
                tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);

                // Title and guide share the space: a 1-line title leaves 2 guide lines, a 2-line
                // title leaves 1, and 3 or more lines hide the guide.
                if (tvTitle.getLineCount() < 2) {
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.setMaxLines(2);
                } else if (tvTitle.getLineCount() < 3) {
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.setMaxLines(1);
                } else {
                    tvGuide.setVisibility(View.GONE);
                }

                // Returning false cancels this draw pass, so the frame is drawn again with the new
                // guide visibility and line limit.
                return false;
            }
        });
        tvGuide.setText(article.getGuide());

        String information = String.format(Locale.CHINESE, "%s · %s",
                article.getCategoryName(),
                Dates.getDescriptionFromDate(article.getPushAt())
        );
        tvInformation.setText(information);

        // With no author, the author text is cleared.
        tvAuthor.setText(article.getAuthor() == null ? null : article.getAuthor().getUsername());

        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Fetches the avatar through the application context only when no local file exists for its
     * path. A null author or empty path skips it, and exceptions are dropped so binding continues.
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
