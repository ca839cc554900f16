/*
 * Row holder that fills three fixed image slots from a module's carousels, and each slot opens its
 * own carousel when tapped.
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
 * 品牌模块Holder
 */
public class BrandModuleHolder extends BaseHolder<DeepItem> {

    //UI references
    private RatioRoundedImageView ivPicture;
    private RatioRoundedImageView ivPicture2;
    private RatioRoundedImageView ivPicture3;

    public BrandModuleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {

        ivPicture = findViewById(R.id.iv_picture);
        ivPicture2 = findViewById(R.id.iv_picture2);
        ivPicture3 = findViewById(R.id.iv_picture3);
    }

    @Override
    public void setData(DeepItem current) {

        Module module = (Module) current.getEntity();
        if (module != null) {

            final List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {

                // At most three are shown: with five carousels, slots 0 to 2 get items 0 to 2 and
                // the rest are dropped, while with two carousels slot 2 is not touched.
                for (int i = 0; i < Math.min(3, carousels.size()); i++) {

                    // Declared final so the click listener below captures this slot's carousel.
                    final Carousel carousel = carousels.get(i);

                    Context context = itemView.getContext();
                    ImageManager.with(context).load(carousel.getCover())
                            .placeholder(R.drawable.default_picture)
                            .error(R.drawable.default_picture)
                            .into(getImageView(i));

                    // Each bind installs a new listener, replacing the one left from the row this
                    // view showed before.
                    getImageView(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            carousel.open();
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps slot indices 0 to 2 onto the three bound image views.
     */
    private RatioRoundedImageView getImageView(int position) {

        RatioRoundedImageView ivPicture;
        switch (position) {

            case 0: ivPicture = this.ivPicture; break;

            case 1: ivPicture = this.ivPicture2; break;

            case 2: ivPicture = this.ivPicture3; break;

            // Any other index gets a new view that is not attached to the layout, but setData
            // never reaches this because its loop stops below three.
            default: ivPicture = new RatioRoundedImageView(itemView.getContext()); break;
        }

        return ivPicture;
    }
}
