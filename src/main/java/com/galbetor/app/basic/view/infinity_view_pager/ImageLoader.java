/*
 * Loads the picture for a real page index into the given banner image view.
 */
package com.galbetor.app.basic.view.infinity_view_pager;

import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void load(ImageView imageView, int position);
}
