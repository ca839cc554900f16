/*
 * List item for one picture that stores an image URL and a caption. Its holder asks ImageManager
 * to load the URL into the ImageView and puts the caption in the TextView of item_image.
 */
package com.galbetor.app.content.parser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.zenbezo.imagecache.ImageManager;

public class ImageItem extends Item {

    private String imageUrl;
    /**
     * The parser picks this caption: the img alt text, or its title attribute when alt is empty,
     * and it may be "".
     */
    private String title;

    public ImageItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new ImageHolder(createView(parent, R.layout.item_image));
    }

    private static class ImageHolder extends BaseHolder<ImageItem> {

        private ImageView imageView;
        private TextView textView;

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            imageView = findViewById(R.id.iv_image);
            textView = findViewById(R.id.tv_name);
        }

        @Override
        public void setData(ImageItem imageItem) {
            // Each bind starts a fresh load using the context of the holder's item view.
            ImageManager.with(itemView.getContext())
                    .load(imageItem.imageUrl)
                    .into(imageView);
            textView.setText(imageItem.title);
        }
    }
}
