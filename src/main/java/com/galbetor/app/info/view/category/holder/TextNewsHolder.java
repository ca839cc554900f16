/*
 * Binds a list row that shows only an article's title and opens that article when the row is
 * tapped. setData resolves the article from the row's entity and keeps it in a field, which
 * onClick later hands to ArticleDetailRouter.
 */
package com.galbetor.app.info.view.category.holder;

import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;

public class TextNewsHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private TextView tvTitle;

    /**
     * Replaced on each setData call; it becomes null when a Carousel entity has no article.
     */
    private Article article;

    public TextNewsHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    public void setData(ListItem current) {
        Object item = current.getEntity();
        if (item instanceof Article) {
            article = ((Article) item);
        } else {
            // Any entity that is not an Article is cast to Carousel.
            article = ((Carousel) item).getArticle();
            // Returns before the title is set, so the row keeps the text of the item bound to it
            // before.
            if (article == null) {
                return;
            }
        }

        tvTitle.setText(article.getTitle());
    }
}
