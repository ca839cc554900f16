/*
 * Binds an evaluation-style article row with title, guide, author name, cover, two
 * value-unit-description groups and a score, all read from the article and its special parameters.
 * setData resolves the article from an Article or a Carousel entity and keeps it for onClick,
 * which opens the article detail. bindViews applies a font from the app assets to the three
 * numeric views.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.util.DoubleUtil;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.HashMap;

@SuppressWarnings("all")
public class EvaluationHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvGuide;
    private TextView tvScore, tvNum1, tvNum2;
    private TextView tvAuthor;
    private RatioRoundedImageView ivPicture;
    private TextView tvUnit1, tvUnit2;
    private TextView tvSecondUnit1, tvSecondUnit2;
    private Article article;

    public EvaluationHolder(View itemView) {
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
        tvGuide = findViewById(R.id.tv_guide);
        tvScore = findViewById(R.id.tv_score);
        tvNum1 = findViewById(R.id.tv_num1);
        tvUnit1 = findViewById(R.id.tv_unit1);
        tvSecondUnit1 = findViewById(R.id.tv_second_unit1);
        tvNum2 = findViewById(R.id.tv_num2);
        tvUnit2 = findViewById(R.id.tv_unit2);
        tvSecondUnit2 = findViewById(R.id.tv_second_unit2);
        tvAuthor = findViewById(R.id.tv_author);
        //设置自定义字体
        Typeface typeFace = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvNum1.getPaint().setTypeface(typeFace);
        tvNum2.getPaint().setTypeface(typeFace);
        tvScore.getPaint().setTypeface(typeFace);
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        // Any non-Article entity is cast to Carousel, and a carousel without an article stops
        // binding with the earlier content left in place.
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            Carousel carousel = (Carousel) entity;
            article = carousel.getArticle();
            if (article == null) {
                return;
            }
        }
        tvTitle.setText(article.getTitle());
        tvGuide.setText(article.getGuide());
        // A missing author passes null, which a TextView shows as empty text.
        tvAuthor.setText(article.getAuthor() != null ? article.getAuthor().getUsername() : null);
        Context context = itemView.getContext();
        // Loads getCover, with the default picture as placeholder and error image.
        ImageManager.with(context)
                .load(article.getCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        // Keys value_1, unit_1 and desc_1 feed the first group, the matching _2 keys feed the
        // second, and value_3 feeds the score.
        HashMap<String, Object> specialParams = article.getSpecialParams();

        // Without special parameters the six group views and the score keep the text from the
        // layout or an earlier binding.
        if (specialParams != null) {
            // A missing value key sends "0" to DoubleUtil.doubleTrans. A missing unit or
            // description key gives empty text, while a key present with a null value becomes the
            // text "null" through String.valueOf.
            tvNum1.setText(DoubleUtil.doubleTrans(specialParams.containsKey("value_1") ? specialParams.get("value_1") : "0"));
            tvUnit1.setText(specialParams.containsKey("unit_1") ? String.valueOf(specialParams.get("unit_1")) : "");
            tvSecondUnit1.setText(specialParams.containsKey("desc_1") ? String.valueOf(specialParams.get("desc_1")) : "");

            tvNum2.setText(DoubleUtil.doubleTrans(specialParams.containsKey("value_2") ? specialParams.get("value_2") : "0"));
            tvUnit2.setText(specialParams.containsKey("unit_2") ? String.valueOf(specialParams.get("unit_2")) : "");
            tvSecondUnit2.setText(specialParams.containsKey("desc_2") ? String.valueOf(specialParams.get("desc_2")) : "");

            tvScore.setText(DoubleUtil.doubleTrans(specialParams.containsKey("value_3") ? specialParams.get("value_3") : "0"));
        }
    }
}
