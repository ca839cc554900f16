/*
 * Collects the parameters of one image display request in public fields, then hands itself to an
 * ImageLoader in into, and the loader reads those fields. Each with factory binds the loader and
 * exactly one of context, activity or fragment; every setter returns this so that calls can be
 * chained. Several sources (uri, url, file, resId) can be set on one builder, and which of them is
 * used is left to the loader. String URLs are mapped through the configured Cdn at the moment load
 * is called, not when into runs.
 */
package com.zenbezo.imagecache;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder {
    /**
     * Set only by the with factories, and into depends on it.
     */
    private ImageLoader imageLoader;
    public Activity activity;
    public Fragment fragment;
    public Context context;
    public boolean asBitmap = false;
    public boolean skipMemoryCache = false;
    public Integer errorResId;
    public Drawable errorDrawable;
    public Uri uri;
    public String url;
    public File file;
    public Integer resId;
    public Integer placeholderResId;
    public Drawable placeholderDrawable;

    public static RequestBuilder with(ImageLoader imageLoader, Context context) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.context = context;
        requestBuilder.imageLoader = imageLoader;
        return requestBuilder;
    }

    public static RequestBuilder with(ImageLoader imageLoader, Activity activity) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.activity = activity;
        requestBuilder.imageLoader = imageLoader;
        return requestBuilder;
    }

    public static RequestBuilder with(ImageLoader imageLoader, Fragment fragment) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.fragment = fragment;
        requestBuilder.imageLoader = imageLoader;
        return requestBuilder;
    }


    /**
     * 把资源转为 Bitmap 形式展示, 而非 Drawable
     * 如:
     * load(gifURL).asBitmap(true).into(view); 展示 gif 的首帧
     */
    public RequestBuilder asBitmap(boolean asBitmap) {
        this.asBitmap = asBitmap;
        return this;
    }

    public RequestBuilder error(Integer resId) {
        errorResId = resId;
        return this;
    }

    public RequestBuilder error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestBuilder load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public RequestBuilder load(String url) {
        if (url == null) {
            url = "";
        }
        // Empty input, including a null turned empty above, bypasses the Cdn. Any other URL is
        // mapped here once, so the loader receives the final URL and a later change of
        // ImageManagerConfig.cdn does not affect this builder.
        this.url = TextUtils.isEmpty(url) || ImageManagerConfig.cdn == null
                ? url : ImageManagerConfig.cdn.transform(url);
        return this;
    }

    public RequestBuilder load(File file) {
        this.file = file;
        return this;
    }

    public RequestBuilder load(Integer resId) {
        this.resId = resId;
        return this;
    }

    public RequestBuilder placeholder(Integer placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestBuilder placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    /**
     * 跳过内存缓存
     */
    public RequestBuilder skipMemory(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    /**
     * @param imageView target
     */
    public void into(ImageView imageView) {
        // Hands the whole builder to the loader, which takes the target, source, placeholder and
        // error settings from its public fields.
        imageLoader.load(imageView, this);
    }

}
