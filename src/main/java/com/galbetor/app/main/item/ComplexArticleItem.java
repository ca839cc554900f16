/*
 * Shows one Article as a list row with its cover, title, category and date line, comment and like
 * counts, and author name. createViewHolder inflates item_complex_article into an ArticleHolder.
 * bindViews looks up the child views, and setData fills them from the item's article. setData also
 * keeps that article so a tap on the row opens it through ArticleDetailRouter. Each bind also asks
 * ImageManager to download the author's avatar when no cached file exists for it.
 */
package com.galbetor.app.main.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

/**
 * Item显示一个文章的简略信息
 */

public class ComplexArticleItem extends Item {
    protected Article article;
    protected boolean isFirst;

    public ComplexArticleItem(Article article) {
        this(article, false);
    }

    public ComplexArticleItem(Article article, boolean isFirst) {
        this.article = article;
        this.isFirst = isFirst;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new ArticleHolder(createView(parent, R.layout.item_complex_article));
    }

    private static class ArticleHolder extends BaseHolder<ComplexArticleItem> implements View.OnClickListener {
        private RatioRoundedImageView ivPicture;
        private TextView tvTitle;
        private TextView tvInformation;
        private TextView tvCommentNumber;
        private TextView tvLikeNumber;
        private TextView tvAuthor;

        /**
         * The article last passed to setData, so onClick opens whatever the recycled row shows
         * now; it is null until the first bind.
         */
        private Article article;

        ArticleHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and the holder is its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ArticleDetailRouter.open(article);
        }

        @Override
        public void setData(ComplexArticleItem articleItem) {
            // Stored before the views are filled because holders are reused for different items
            // and onClick reads this field.
            this.article = articleItem.article;

            Context context = itemView.getContext();
            ImageManager.with(context)
                    .load(article.getArticleCover())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivPicture);
            tvTitle.setText(article.getTitle());
            // With only %s placeholders the locale does not change the output; category "News"
            // gives "News · " followed by the text Dates derives from the push time.
            String information = String.format(Locale.CHINESE, "%s · %s", article.getCategoryName(), Dates.getDescriptionFromDate(article.getPushAt()));
            tvInformation.setText(information);
            tvCommentNumber.setText(String.valueOf(article.getCommentNumber()));
            tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
            // A missing author sets null text, clearing any name left over from the row's previous
            // item.
            tvAuthor.setText(article.getAuthor() == null ? null : article.getAuthor().getUsername());

            // Only warms the avatar cache; no view in this row shows the avatar.
            downloadAuthorAvatar(article.getAuthor());
        }

        /**
         * Skips a null author or an empty avatar path and downloads only when getFile returns null
         * or a file that does not exist. The application context keeps the download from holding
         * the activity, and any exception is swallowed so binding never fails over the cache.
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

        @Override
        protected void bindViews() {
            // Every id must exist in item_complex_article, or the matching field stays null and
            // setData fails on it.
            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            tvInformation = findViewById(R.id.tv_information);
            tvCommentNumber = findViewById(R.id.tv_comment_number);
            tvLikeNumber = findViewById(R.id.tv_like_number);
            tvAuthor = findViewById(R.id.tv_author);
        }
    }

}
