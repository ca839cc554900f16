/*
 * Binds an advertisement row from a Carousel entity: setData stores it, loads its cover with the
 * default picture as placeholder and error image, and sets its title; a row click opens the stored
 * Carousel.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

public class AdvertisementHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvInformation;
    private Carousel carousel;

    public AdvertisementHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before the first bind carousel is null, and the click is ignored.
        if(carousel != null){
            carousel.open();
        }
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvInformation = findViewById(R.id.tv_information);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        // A non-Carousel entity keeps the carousel from an earlier bind, so the row redraws that
        // one.
        if(entity instanceof  Carousel){
            carousel = (Carousel) entity;
        }
        if(carousel != null){
            Context context = itemView.getContext();
            ImageManager.with(context)
                    .load(carousel.getCover())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivPicture);
            tvTitle.setText(carousel.getTitle());
        }
    }
}
