/*
 * Binds the evaluation module of the deep-reading list. It takes the module's first carousel,
 * shows its title, summary and cover, and fills two value/unit/description rows plus a score from
 * the article's special parameters. bindViews looks up the views and gives the three numeric
 * fields a bundled display font. setData keeps the carousel in a field so onClick can open it
 * later. Row clicks open that carousel, and the "all" link routes to the category list filtered to
 * evaluations.
 */
package com.galbetor.app.main.view.deep.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.util.DoubleUtil;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.HashMap;
import java.util.List;

/**
 * 深读：测评模块
 */
public class EvaluationModuleHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    /**
     * Set by setData and read by onClick. It stays null until a module with a non-empty carousel
     * list is bound, and until then row clicks do nothing.
     */
    private Carousel carousel;

    private TextView tvAll;
    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvGuide;
    private TextView tvScore;
    private TextView tvNum1;
    private TextView tvUnit1;
    private TextView tvSecondUnit1;
    private TextView tvNum2;
    private TextView tvUnit2;
    private TextView tvSecondUnit2;

    public EvaluationModuleHolder(View itemView) {
        super(itemView);
        // The whole row reports to this listener, but onClick only reacts when the clicked view's
        // id is ll_module.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_module:
                if (carousel != null) {
                    carousel.open();
                }
                break;
            case R.id.tv_all:
                // Opens the empty host route with the category-list fragment and passes the
                // evaluation type id as the filter.
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/info/category_list").withString("typeId", DeepCategory.EVALUATION).navigation();
                break;
        }
    }

    @Override
    protected void bindViews() {

        tvAll = findViewById(R.id.tv_all);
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

        tvAll.setOnClickListener(this);

        // The font is loaded from assets on each bindViews call and set on the paint, so only the
        // two numbers and the score use it.
        Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvNum1.getPaint().setTypeface(typeface);
        tvNum2.getPaint().setTypeface(typeface);
        tvScore.getPaint().setTypeface(typeface);

    }

    @Override
    public void setData(DeepItem current) {
        // Only the first carousel of the module is shown, and any further carousels are ignored.
        Module module = (Module) current.getEntity();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {
                carousel = carousels.get(0);
                if (carousel != null) {
                    tvTitle.setText(carousel.getTitle());
                    tvGuide.setText(carousel.getSummary());
                    ImageManager.with(itemView.getContext()).load(carousel.getCover()).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivPicture);
                    if (carousel.getArticle() != null) {
                        HashMap<String, Object> map = carousel.getArticle().getSpecialParams();
                        if (map != null) {
                            // Keys ending in 1 and 2 feed the two stat rows, and value_3 feeds the
                            // score. A missing number falls back to "0" before DoubleUtil formats
                            // it, and a missing unit or description becomes an empty string.
                            tvNum1.setText(DoubleUtil.doubleTrans(map.containsKey("value_1") ? map.get("value_1") : "0"));
                            tvUnit1.setText(map.containsKey("unit_1") ? String.valueOf(map.get("unit_1")) : "");
                            tvSecondUnit1.setText(map.containsKey("desc_1") ? String.valueOf(map.get("desc_1")) : "");
                            tvNum2.setText(DoubleUtil.doubleTrans(map.containsKey("value_2") ? map.get("value_2") : "0"));
                            tvUnit2.setText(map.containsKey("unit_2") ? String.valueOf(map.get("unit_2")) : "");
                            tvSecondUnit2.setText(map.containsKey("desc_2") ? String.valueOf(map.get("desc_2")) : "");
                            tvScore.setText(DoubleUtil.doubleTrans(map.containsKey("value_3") ? map.get("value_3") : "0"));
                        }
                    }
                }
            }
        }
    }
}
