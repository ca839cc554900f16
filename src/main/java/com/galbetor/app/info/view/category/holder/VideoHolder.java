/*
 * Binds a list row for an article with a cover picture, title and author name, and opens the
 * article when the row is tapped. setData resolves the article from an Article or Carousel entity,
 * loads the cover through ImageManager, fills the texts, then makes sure the author's avatar file
 * is stored locally. The avatar is only fetched here, not shown in this row.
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
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;

public class VideoHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvAuthor;

    private Article article;

    public VideoHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvAuthor = findViewById(R.id.tv_author);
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
            article = ((Carousel) item).getArticle();
            // Returns before the cover, texts and avatar are touched, so they keep the values of
            // the item bound here before.
            if (article == null) {
                return;
            }
        }

        // The same default picture shows while the cover loads and when loading fails.
        Context context = itemView.getContext();
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);

        tvTitle.setText(article.getTitle());

        User author = article.getAuthor();
        // A missing author clears the author text instead of leaving the previous row's name in
        // place.
        tvAuthor.setText(author != null ? author.getUsername() : null);

        downloadAuthorAvatar(author);
    }

    /**
     * Downloads the avatar only when no local file exists for its path; a null user or an empty
     * path returns at once.
     */
    private void downloadAuthorAvatar(User user) {
        try {
            if (user == null || TextUtils.isEmpty(user.getAvatarPath())) {
                return;
            }

            File file = ImageManager.getFile(user.getAvatarPath());
            if (file == null || !file.exists()) {
                // Passes the application context rather than the row's own context.
                ImageManager.download(itemView.getContext().getApplicationContext(), user.getAvatarPath());
            }
        } catch (Exception ex) {
            // avatar prefetch failures are ignored
        }
    }
}
