/*
 * Image view whose zoom and pan are handled by PhotoView's PhotoViewAttacher. The attacher is
 * attached in every constructor and refreshed after each bitmap, drawable or resource change, so
 * its scaling matches the new content. Click listeners are stored here rather than registered with
 * View, and are fired from the attacher's tap callback.
 */
package com.galbetor.app.basic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScaleImageView extends AppCompatImageView implements
        PhotoViewAttacher.OnViewTapListener {

    PhotoViewAttacher mAttacher;

    View.OnClickListener listener;

    public ScaleImageView(Context context) {
        super(context);
        initialize(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setOnViewTapListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateAttacher();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateAttacher();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateAttacher();
    }

    private void updateAttacher() {
        // mAttacher is still null if the superclass constructor sets an image, because that runs
        // before initialize().
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Not passed to super; clicks are delivered from onViewTap below instead.
        this.listener = l;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (listener != null) {
            // The tap coordinates are dropped; the listener only receives the view.
            listener.onClick(view);
        }
    }
}
