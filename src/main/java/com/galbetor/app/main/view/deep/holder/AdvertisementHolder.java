/*
 * Row holder that shows the cover of a module's first carousel and opens that carousel when the
 * row is tapped.
 */
package com.galbetor.app.main.view.deep.holder;

import android.content.Context;
import android.view.View;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

/**
 * 精选广告
 */
public class AdvertisementHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    //UI references
    private RatioRoundedImageView ivPicture;

    //Data Source from item
    private Carousel carousel;

    public AdvertisementHolder(View itemView) {
        super(itemView);

        // A single listener covers the whole row and acts on whatever carousel the latest setData
        // left.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // When no carousel is bound, the tap does nothing.
        if (carousel != null) {
            carousel.open();
        }
    }

    @Override
    protected void bindViews() {

        ivPicture = findViewById(R.id.iv_picture);
    }

    @Override
    public void setData(DeepItem current) {

        // The entity must be a Module or null, or this cast throws. A module without a carousel
        // leaves the row on the default picture with nothing to open.
        Module module = (Module) current.getEntity();
        // Both resets come first so a recycled holder never keeps the previous row's picture or
        // carousel when this module has none.
        carousel = null;
        ivPicture.setImageResource(R.drawable.default_picture);

        if (module != null) {

            List<Carousel> carousels = module.getCarousels();

            if (carousels != null && !carousels.isEmpty()) {

                // Only the first carousel is used; any others are ignored.
                carousel = carousels.get(0);
                if (carousel != null) {

                    Context context = itemView.getContext();
                    // The default picture serves both as the placeholder while loading and as the
                    // fallback on error.
                    ImageManager.with(context).load(carousel.getCover())
                            .placeholder(R.drawable.default_picture)
                            .error(R.drawable.default_picture)
                            .into(ivPicture);
                }
            }
        }
    }
}
