/*
 * Pluggable image backend that ImageManager uses for downloading, displaying built requests,
 * clearing its cache and reporting its cache size.
 */
package com.zenbezo.imagecache;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void download(Context context, String url, DownloadCallback callback);

    void clear(Context context);

    void load(ImageView view, RequestBuilder requestBuilder);

    long getCacheSize(Context context);
}
