/*
 * Binds a plain news row with a title and cover, and opens the article detail on a tap. The
 * article comes from the list item directly or through a Carousel and is kept for onClick. Its
 * getArticleCover image is loaded with the default picture shown while loading and on error.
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

@SuppressWarnings("all")
public class NormalNewsHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private TextView tvTitle;
    private RatioRoundedImageView ivPicture;
    private Article article;

    public NormalNewsHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        ivPicture = findViewById(R.id.iv_picture);
    }

    @Override
    public void onClick(View v) {
        // Receives null when the last bound carousel had no article.
        ArticleDetailRouter.open(article);
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        // Any non-Article entity is cast to Carousel. A carousel without an article stops binding,
        // and the views keep their earlier picture and title.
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
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());
    }
}
