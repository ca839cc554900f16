/*
 * Adds nothing to AppCompatImageView: its three constructors, for code and for layout inflation,
 * pass their arguments straight up.
 */
package com.galbetor.app.basic.view.ratio_rounded_imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The ImageView of banners and article pictures; sized and scaled by its layout.
 */
public class RatioRoundedImageView extends AppCompatImageView {

    public RatioRoundedImageView(Context context) {
        super(context);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
