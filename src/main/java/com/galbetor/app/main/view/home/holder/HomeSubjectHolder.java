/*
 * Binds one home-feed row to a Carousel. setData takes the carousel from the HomeItem, loads its
 * cover, and writes its title and summary. A row click routes to a subject info page using that
 * same stored carousel. The carousel field is the only state shared between binding and clicking,
 * so a click before any Carousel bind does nothing.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

public class HomeSubjectHolder extends BaseHolder<HomeItem> implements View.OnClickListener {

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvGuide;
    private TextView tvInformation;
    /**
     * Set only when setData sees a Carousel entity; a later bind with another entity type leaves
     * the earlier carousel in place.
     */
    private Carousel carousel;

    public HomeSubjectHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (carousel != null) {
            // Opens the fill container with the subject info fragment, passing the carousel title
            // as name and its url as id.
            ARouter.getInstance().build("/basic/fill")
                    .withString("fragment", "/info/subject_info")
                    .withString("name", carousel.getTitle())
                    .withString("id", carousel.getUrl())
                    .navigation();
        }
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        // Non-Carousel entities are ignored here, so the code below runs on whatever carousel was
        // stored before, or is skipped when none was.
        if (entity instanceof Carousel) {
            carousel = (Carousel) entity;
        }

        if (carousel != null) {
            Context context = itemView.getContext();

            // The same default picture serves as placeholder while loading and as fallback on
            // error.
            ImageManager.with(context)
                    .load(carousel.getCover())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivPicture);

            tvTitle.setText(carousel.getTitle());
            tvGuide.setText(carousel.getSummary());
        }
    }
}
