/*
 * Binds one home-feed row backed by a Carousel. setData takes the Carousel out of the HomeItem,
 * loads its cover with the default picture as placeholder and error image, and shows the author
 * name of the carousel's article. A click anywhere on the row calls open() on the last bound
 * Carousel. While binding, the author's avatar file is fetched into the image cache ahead of time
 * if it is not already on disk.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;

public class ActivityHomeHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    private RatioRoundedImageView ivPicture;
    private TextView tvInformation;
    private TextView tvAuthor;
    private Carousel carousel;

    public ActivityHomeHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, so onClick depends on setData having stored a
        // carousel first.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        carousel.open();
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvInformation = findViewById(R.id.tv_information);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        // An entity of another type leaves the carousel from the previous bind in place, and the
        // row is drawn from that one.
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

            // Author name and avatar prefetch both need the article and its author, so either
            // being null skips them and clears the name a reused row may still show.
            if(carousel.getArticle() != null && carousel.getArticle().getAuthor() != null){
                tvAuthor.setText(carousel.getArticle().getAuthor().getUsername());
                downloadAuthorAvatar(carousel.getArticle().getAuthor());
            }else{
                tvAuthor.setText(null);
            }
        }
    }

    private void downloadAuthorAvatar(User author){
        try {
            // Prefetches only. It downloads when the cache has no file for the avatar path or the
            // file is gone, using the application context rather than the row's. A null author or
            // an empty path does nothing, and any exception is dropped so binding carries on.
            if(author != null && !TextUtils.isEmpty(author.getAvatarPath())){
                File file = ImageManager.getFile(author.getAvatarPath());
                if(file == null || !file.exists()){
                    ImageManager.download(itemView.getContext().getApplicationContext(), author.getAvatarPath());
                }
            }
        }catch (Exception e){
        }
    }
}
