/*
 * Shows a video article as a list row with its cover image, title, and a line of author name and
 * date, inflated from item_video_article. The holder finds its views in its constructor. setData
 * fills them and keeps the article, so tapping the row opens it through ArticleDetailRouter.
 */
package com.galbetor.app.main.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

import java.util.Locale;

/**
 * Item显示视频文章的简略信息
 */

public class VideoArticleItem extends Item {
    protected Article article;
    protected boolean isFirst;

    public VideoArticleItem(Article article) {
        this(article, false);
    }

    public VideoArticleItem(Article article, boolean isFirst) {
        this.article = article;
        this.isFirst = isFirst;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new VideoArticleHolder(createView(parent, R.layout.item_video_article));
    }

    private static class VideoArticleHolder extends BaseHolder<VideoArticleItem> implements View.OnClickListener {
        private ImageView ivPicture;
        private TextView tvTitle;
        private TextView tvInformation;

        /**
         * Set on each bind so a reused holder opens the article it currently shows.
         */
        private Article article;

        VideoArticleHolder(View itemView) {
            super(itemView);
            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            tvInformation = findViewById(R.id.tv_information);

            // The whole row is clickable, and the holder handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ArticleDetailRouter.open(article);
        }

        @Override
        public void setData(VideoArticleItem articleItem) {
            // Stored before the views are filled; onClick relies on it.
            this.article = articleItem.article;

            // Reads getCover rather than getArticleCover and sets no placeholder or error drawable
            // here.
            ImageManager.with(itemView.getContext())
                    .load(article.getCover())
                    .into(ivPicture);
            tvTitle.setText(article.getTitle());
            // Uses the author name where the other items use the category, giving "name · date
            // text"; an article without an author leaves the name empty.
            String information = String.format(Locale.CHINESE, "%s · %s", article.getAuthor() == null ? "" : article.getAuthor().getUsername(), Dates.getDescriptionFromDate(article.getPushAt()));
            tvInformation.setText(information);
        }
    }

}
