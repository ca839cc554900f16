/*
 * Shows a knowledge-share article in a home row. setData resolves the Article from the item,
 * either directly or through a Carousel, fills title, guide and a "category · date" line, and
 * starts an avatar prefetch for the author. The stored article is handed, as a Serializable extra,
 * to the toolbar container when the row is clicked.
 */
package com.galbetor.app.main.view.home.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

public class KnowledgeHolder extends BaseHolder<HomeItem> implements View.OnClickListener {
    private EllipsizeTextView tvGuide;
    private TextView tvTitle;
    private TextView tvInformation;
    private Article article;

    public KnowledgeHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (article != null) {
            // Passes the whole article object rather than an id, so the target fragment reads it
            // from the route extras.
            ARouter.getInstance().build("/basic/toolbar")
                    .withString("fragment", "/info/knowledge_share")
                    .withSerializable("article", article)
                    .navigation();
        }
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            // Any entity that is not an Article must be a Carousel, otherwise the cast throws
            // ClassCastException.
            article = ((Carousel) entity).getArticle();

            // A carousel without an article leaves every text view showing what it had from its
            // previous bind.
            if (article == null) {
                return;
            }
        }

        tvTitle.setText(article.getTitle());
        tvGuide.setText(article.getGuide());

        // For category "Tech" and a date description "D", the line reads "Tech · D"; a null
        // category prints as "null".
        String information = String.format(Locale.CHINESE, "%s · %s",
                article.getCategoryName(),
                Dates.getDescriptionFromDate(article.getPushAt())
        );
        tvInformation.setText(information);

        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Downloads the avatar through the application context only when ImageManager has no existing
     * local file for the path. A null author or empty path does nothing, and any exception is
     * swallowed so binding is not interrupted by this prefetch. Nothing here displays the avatar.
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
