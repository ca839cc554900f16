/*
 * Adapts the ImageLoader interface to Glide 3. load turns a RequestBuilder into a Glide request
 * bound to an image view. clear empties the memory and disk caches, download fetches a URL into
 * the disk cache and reports the file, and getCacheSize sums the files under Glide's photo cache
 * directory. Every image request caches both source and result data on disk.
 */
package com.zenbezo.imagecache.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenbezo.imagecache.DownloadCallback;
import com.zenbezo.imagecache.ImageLoader;
import com.zenbezo.imagecache.RequestBuilder;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    /**
     * Main-looper handler: download posts its request through it because Glide 3 requires requests
     * with a target to be started on the main thread.
     */
    private Handler handler;

    public GlideImageLoader() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void load(ImageView imageView, RequestBuilder requestBuilder) {
        // The lifecycle owner is picked in a fixed order: context, then activity, then fragment.
        // If several are set, the context wins, and with none set the call throws before any
        // request is made.
        RequestManager requestManager;
        if (requestBuilder.context != null) {
            requestManager = Glide.with(requestBuilder.context);
        } else if (requestBuilder.activity != null) {
            requestManager = Glide.with(requestBuilder.activity);
        } else if (requestBuilder.fragment != null) {
            requestManager = Glide.with(requestBuilder.fragment);
        } else {
            throw new IllegalArgumentException("请调用RequestBuilder#with(*)");
        }

        // The source is likewise the first non-null field among uri, url, file and resId. For
        // example, a builder with both url and resId loads the url.
        DrawableTypeRequest drawableTypeRequest;
        if (requestBuilder.uri != null) {
            drawableTypeRequest = requestManager.load(requestBuilder.uri);
        } else if (requestBuilder.url != null) {
            drawableTypeRequest = requestManager.load(requestBuilder.url);
        } else if (requestBuilder.file != null) {
            drawableTypeRequest = requestManager.load(requestBuilder.file);
        } else if (requestBuilder.resId != null) {
            drawableTypeRequest = requestManager.load(requestBuilder.resId);
        } else {
            throw new IllegalArgumentException("请调用RequestBuilder#load(*)");
        }

        // asBitmap makes a new request that keeps the source but no placeholder or error, so it
        // is made before they are set, and the options below go to the request it returns.
        GenericRequestBuilder request = requestBuilder.asBitmap ? drawableTypeRequest.asBitmap() : drawableTypeRequest;

        // A resource id takes precedence over a drawable when both are set. intValue unboxes the
        // Integer so that the int overload is chosen; the same holds for the error image below.
        if (requestBuilder.placeholderResId != null) {
            request.placeholder(requestBuilder.placeholderResId.intValue());
        } else if (requestBuilder.placeholderDrawable != null) {
            request.placeholder(requestBuilder.placeholderDrawable);
        }

        if (requestBuilder.errorResId != null) {
            request.error(requestBuilder.errorResId.intValue());
        } else if (requestBuilder.errorDrawable != null) {
            request.error(requestBuilder.errorDrawable);
        }

        request.skipMemoryCache(requestBuilder.skipMemoryCache);

        // Glide的缓存始终为All
        request.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Disables Glide's default cross-fade, so the loaded image replaces the placeholder at
        // once.
        request.dontAnimate();

        // Glide cancels any earlier request still bound to this view before starting this one.
        request.into(imageView);
    }

    @Override
    public void clear(Context context) {
        // The application context is used so that neither the Glide lookup nor the background
        // thread holds on to an Activity.
        final Context applicationContext = context.getApplicationContext();

        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split. The disk clear finishes some time after this method returns.
        Glide.get(applicationContext).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(applicationContext).clearDiskCache();
            }
        }).start();
    }

    /**
     * The file passed to onSuccess is the copy in Glide's disk cache. Glide delivers both
     * callbacks on the main thread, and a null callback simply ignores the result.
     */
    @Override
    public void download(final Context application, final String url, final DownloadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(application)
                        .load(url)
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                                if (callback != null) {
                                    callback.onSuccess(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public long getCacheSize(Context application) {
        // This is the cache directory name under the app cache dir, the same path GlideLoader
        // gives to DiskCacheFactory.
        File cacheDir = Glide.getPhotoCacheDir(application);
        return getFolderSizeInByte(cacheDir);
    }

    /**
     * Recursive sum of file lengths. listFiles returns null for a missing or unlistable directory,
     * and the catch turns that into the size counted so far, so a missing cache dir gives 0.
     * Because each subdirectory is summed in its own call, a failure there loses only that
     * subtree.
     */
    private long getFolderSizeInByte(File f) {
        long size = 0;
        try {
            File[] files = f.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getFolderSizeInByte(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            // 目录不可读时按已统计的大小返回
        }
        return size;
    }
}
