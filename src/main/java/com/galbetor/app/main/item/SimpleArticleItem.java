/*
 * Shows one Article as a list row with its cover, title, guide text, category and date line, and
 * author, inflated from item_simple_article. The holder finds its views in its constructor, and
 * setData binds an article and keeps it for onClick, which opens it through ArticleDetailRouter.
 * The title's wrapped line count is only known after layout, so a one-shot pre-draw listener
 * decides how many guide lines fit beneath it. Each bind also asks ImageManager to download the
 * author's avatar if it is not cached.
 */
package com.galbetor.app.main.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

/**
 * Item显示一个文章的简略信息
 */

public class SimpleArticleItem extends Item {
    protected Article article;
    protected boolean isFirst;

    public SimpleArticleItem(Article article) {
        this(article, false);
    }

    public SimpleArticleItem(Article article, boolean isFirst) {
        this.article = article;
        this.isFirst = isFirst;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new SimpleArticleHolder(createView(parent, R.layout.item_simple_article));
    }

    private static class SimpleArticleHolder extends BaseHolder<SimpleArticleItem> implements View.OnClickListener {
        private RatioRoundedImageView ivPicture;
        private EllipsizeTextView tvTitle;
        private EllipsizeTextView tvGuide;
        private TextView tvInformation;
        private TextView tvAuthor;

        /**
         * Set by setData so onClick opens the article currently bound to this reused holder.
         */
        private Article article;

        SimpleArticleHolder(View itemView) {
            super(itemView);
            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            tvGuide = findViewById(R.id.tv_guide);
            tvInformation = findViewById(R.id.tv_information);
            tvAuthor = findViewById(R.id.tv_author);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ArticleDetailRouter.open(article);
        }

        @Override
        public void setData(SimpleArticleItem articleItem) {
            this.article = articleItem.article;

            Context context = itemView.getContext();
            ImageManager.with(context)
                    .load(article.getArticleCover())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivPicture);
            tvTitle.setText(article.getTitle());
            // TextView reports no useful line count before layout, so the guide's size is decided
            // just before the next draw, when the new title has been measured.
            ViewTreeObserver vto = tvTitle.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so it runs once per bind; each setData
                    // registers a fresh one.
                    tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Keeps title plus guide to about three lines: a 1-line title allows 2 guide
                    // lines, a 2-line title allows 1, and 3 or more hide the guide.
                    if (tvTitle.getLineCount() < 2) {
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(2);
                    } else if (tvTitle.getLineCount() < 3) {
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(1);
                    } else {
                        tvGuide.setVisibility(View.GONE);
                    }

                    // Returning false cancels this draw pass, so the frame is redrawn with the
                    // guide's new visibility and line limit instead of showing a stale layout.
                    return false;
                }
            });

            // The text is set now, before the listener runs; the listener only changes visibility
            // and the line limit.
            tvGuide.setText(article.getGuide());
            String information = String.format(Locale.CHINESE, "%s · %s", article.getCategoryName(), Dates.getDescriptionFromDate(article.getPushAt()));
            tvInformation.setText(information);
            // A null author clears the name instead of leaving the previous item's.
            tvAuthor.setText(article.getAuthor() == null ? null : article.getAuthor().getUsername());

            downloadAuthorAvatar(article.getAuthor());
        }

        /**
         * Only fetches when the author has a non-empty avatar path and getFile gives null or a
         * missing file; exceptions are ignored, and the application context is used for the
         * download.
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

}
