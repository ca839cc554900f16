/*
 * Shows a news block: the first carousel as a headline card with picture, up to two further
 * carousels as title rows, and an "all" link to the news category list. Views are found once in
 * the constructor, and setData rebuilds the rows on each bind. Clicks come through one listener
 * that tells rows from the link by view id, with each row carrying its Carousel in the view tag.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

public class NewsModuleHolder extends BaseHolder<HomeItem> implements View.OnClickListener {
    private LinearLayout llContainer;
    private EllipsizeTextView tvNewsTitle;
    private FrameLayout flTop;
    private RatioRoundedImageView ivPicture;

    private TextView tvAll;

    public NewsModuleHolder(View itemView) {
        super(itemView);

        llContainer = findViewById(R.id.ll_news_container);
        tvNewsTitle = findViewById(R.id.tv_news_title);
        flTop = findViewById(R.id.fl_top);
        ivPicture = findViewById(R.id.iv_picture);

        // Caps the headline title at three lines.
        tvNewsTitle.setMaxLines(3);

        tvAll = findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rows built in setData carry their Carousel as tag; this branch relies on the row
            // layout's root having the rl_news id.
            case R.id.rl_news:
                Carousel carousel = (Carousel) v.getTag();
                carousel.open();
                break;

            case R.id.tv_all:
                // Opens the empty container with the category list fragment filtered to the news
                // type.
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/info/category_list")
                        .withString("typeId", DeepCategory.NEWS)
                        .navigation();
                break;
        }
    }

    @Override
    public void setData(HomeItem current) {
        // Unchecked cast: the entity is expected to be a List of Carousel; a null or empty list
        // leaves the whole block as previously bound.
        List<Carousel> carousels = (List<Carousel>) current.getEntity();
        if (carousels != null && !carousels.isEmpty()) {
            final Carousel firstCarousel = carousels.get(0);
            if (firstCarousel != null) {
                tvNewsTitle.setText(firstCarousel.getTitle());

                ImageManager.with(itemView.getContext())
                        .load(firstCarousel.getCover())
                        .error(R.drawable.default_picture)
                        .placeholder(R.drawable.default_picture)
                        .into(ivPicture);
                // A new listener on each bind replaces the old one and captures this bind's first
                // carousel; it does nothing when that carousel has no article.
                flTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstCarousel.getArticle() != null) {
                            ArticleDetailRouter.open(firstCarousel.getArticle());
                        }
                    }
                });
            }

            // Clears rows from an earlier bind so they don't pile up when the holder is reused.
            llContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(llContainer.getContext());
            // Starts at 1 because index 0 is the headline, and min(3, size) caps the loop at
            // indices 1 and 2. With 5 carousels, rows come from indices 1 and 2; with 2, only from
            // 1; with 1, none.
            for (int i = 1; i < Math.min(3, carousels.size()); i++) {
                Carousel carousel = carousels.get(i);
                if (carousel != null) {
                    // Carousels without an article get no row, so fewer than two rows may appear.
                    if (carousel.getArticle() != null) {
                        View view = inflater.inflate(R.layout.news_module_item, llContainer, false);
                        TextView tvTitle = view.findViewById(R.id.tv_title);
                        tvTitle.setText(carousel.getTitle());
                        // The tag is how onClick finds which carousel to open.
                        view.setTag(carousel);
                        view.setOnClickListener(this);
                        llContainer.addView(view);
                    }
                }
            }
        }
    }
}
