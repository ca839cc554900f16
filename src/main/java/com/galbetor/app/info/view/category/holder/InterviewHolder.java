/*
 * Binds an interview row with just a cover picture and a title, and opens the article detail when
 * tapped. setData takes the article directly or from a wrapping Carousel and keeps it in a field
 * that onClick hands to ArticleDetailRouter.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

@SuppressWarnings("ALL")
public class InterviewHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private Article article;

    public InterviewHolder(View itemView) {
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
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        // Any non-Article entity is cast to Carousel. A carousel without an article stops binding,
        // leaving the earlier cover and title and a null article for taps.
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
        // Loads getCover, with the default picture shown while loading and on error.
        ImageManager.with(context)
                .load(article.getCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());
    }

}
