/*
 * Binds a single-figure article row with a large number in an asset font, its unit, and a title
 * capped at three lines. setData resolves the article, fills the title, reads the figure and unit
 * from the article's special parameters, and then prefetches the author's avatar. A tap opens the
 * article detail through the stored article.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.DoubleUtil;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.HashMap;

@SuppressWarnings("all")
public class NumberHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private TextView tvNumber;
    private EllipsizeTextView tvTitle;
    private TextView tvUnit;
    private Article article;

    public NumberHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        tvNumber = findViewById(R.id.tv_number);
        tvTitle = findViewById(R.id.tv_title);
        tvUnit = findViewById(R.id.tv_unit);
        // Set once here, so every later binding keeps the three-line cap on the title.
        tvTitle.setMaxLines(3);
        // 自定义字体
        Typeface typeFace = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvNumber.getPaint().setTypeface(typeFace);
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            // Any other entity is a Carousel that wraps the article. A carousel without an
            // article stops binding here.
            article = ((Carousel) entity).getArticle();
            if (article == null) {
                return;
            }
        }
        tvTitle.setText(article.getTitle());
        HashMap<String, Object> specialParams = article.getSpecialParams();
        // Without special parameters, the number and unit keep their earlier text.
        if (specialParams != null) {
            // A missing digit_info key sends "0" to DoubleUtil.doubleTrans, and a missing
            // digit_unit key shows the fixed default 单位. A digit_unit value that is not a String
            // fails the cast.
            tvNumber.setText(DoubleUtil.doubleTrans(specialParams.containsKey("digit_info") ? specialParams.get("digit_info") : "0"));
            tvUnit.setText(specialParams.containsKey("digit_unit") ? (String) specialParams.get("digit_unit") : "单位");
        }
        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Fetches the avatar only for a non-null author with a non-empty path and no existing cached
     * file, and swallows any exception.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            Context context = itemView.getContext();

            if (author == null) {
                return;
            }

            String avatarPath = author.getAvatarPath();
            if (TextUtils.isEmpty(avatarPath)) {
                return;
            }

            File file = ImageManager.getFile(avatarPath);
            if (file == null || !file.exists()) {
                ImageManager.download(context.getApplicationContext(), avatarPath);
            }
        } catch (Exception e) {
            // do nothing.
        }
    }
}
