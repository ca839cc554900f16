/*
 * Shows an article as a highlighted figure: a number and its unit taken from the article's special
 * parameters, along with the title and a "category · date" line. The Article comes from the
 * HomeItem directly or through a Carousel, and the same stored article is opened when the row is
 * clicked. An avatar prefetch for the author runs on each bind that finds an article.
 */
package com.galbetor.app.main.view.home.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.util.DoubleUtil;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class NumberHolder extends BaseHolder<HomeItem> implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvNumber;
    private TextView tvUnit;
    private TextView tvInformation;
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
        tvInformation = findViewById(R.id.tv_information);
        tvUnit = findViewById(R.id.tv_unit);

        // Loads the font from assets each time a holder binds its views, and applies it only to
        // the number's paint.
        Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvNumber.getPaint().setTypeface(typeface);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            // Non-Article entities must be Carousels or the cast throws. A carousel without an
            // article returns before anything is set, leaving earlier content.
            article = ((Carousel) entity).getArticle();

            if (article == null) {
                return;
            }
        }

        // For category "Finance" and date text "D" this gives "Finance · D".
        String information = String.format(Locale.CHINESE, "%s · %s",
                article.getCategoryName(),
                Dates.getDescriptionFromDate(article.getPushAt())
        );
        tvInformation.setText(information);

        tvTitle.setText(article.getTitle());

        downloadAuthorAvatar(article.getAuthor());

        // Without specialParams the number and unit show the same fallbacks as missing keys, not
        // what a reused row showed before.
        HashMap<String, Object> specialParams = article.getSpecialParams();
        //初始化 数字     单位
        if (specialParams != null) {
            // The fallback "0" applies only when the key is absent; a key present with a null
            // value passes null to doubleTrans.
            Object digit_info = specialParams.containsKey("digit_info") ? specialParams.get("digit_info") : "0";
            tvNumber.setText(DoubleUtil.doubleTrans(digit_info));

            // The unit value must be a String or the cast throws ClassCastException; a key present
            // with a null value sets null text.
            String digit_unit = specialParams.containsKey("digit_unit") ? (String) specialParams.get("digit_unit") : "单位";
            tvUnit.setText(digit_unit);
        } else {
            tvNumber.setText(DoubleUtil.doubleTrans("0"));
            tvUnit.setText("单位");
        }
    }

    /**
     * Downloads through the application context only when ImageManager has no local file for the
     * avatar path. A null author, an empty path and any thrown exception all end quietly.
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
