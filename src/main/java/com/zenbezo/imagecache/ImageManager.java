/*
 * Singleton that pairs a DiskLruCache of image files with an ImageLoader backend. Every public
 * cache call maps its key through the configured Cdn and then Util.getSafeKey, so lookups, writes
 * and deletes address the same entry while the Cdn mapping stays the same. download returns a
 * cached file straight away and otherwise hands the mapped URL to the loader. The with methods
 * start a RequestBuilder bound to that loader. The decoding helpers read a cached file back as a
 * Bitmap, either at full size, sub-sampled by a power of two, or scaled exactly.
 */
package com.zenbezo.imagecache;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zenbezo.imagecache.disklrucache.DiskLruCache;
import com.zenbezo.imagecache.glide.GlideImageLoader;
import com.zenbezo.imagecache.glide.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageManager {
    /**
     * Opened in the constructor and replaced by clear. The public cache methods return early when
     * it is null; getCacheSize instead catches the resulting exception and counts the size as 0.
     */
    private DiskLruCache diskLruCache = null;
    /**
     * One loader for the whole process, shared by every RequestBuilder started through with.
     */
    private ImageLoader imageLoader = new GlideImageLoader();

    /**
     * If the cache cannot be opened, diskLruCache stays null: nothing is found, put or removed.
     */
    private ImageManager() {
        try {
            diskLruCache = openCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //单例模式 - 静态内部类
    private static class ImageManagerHolder {
        /**
         * The JVM initialises this holder once, on first use, so the singleton and its disk cache
         * are created lazily on the first getInstance call without explicit locking.
         */
        static ImageManager imageManager = new ImageManager();
    }

    public static ImageManager getInstance() {
        return ImageManagerHolder.imageManager;
    }

    public static RequestBuilder with(Context context) {
        return RequestBuilder.with(getInstance().imageLoader, context);
    }

    public static RequestBuilder with(Activity activity) {
        return RequestBuilder.with(getInstance().imageLoader, activity);
    }

    public static RequestBuilder with(Fragment fragment) {
        return RequestBuilder.with(getInstance().imageLoader, fragment);
    }

    /**
     * 下载图片
     */
    public static void download(Context application, String url) {
        download(application, url, null);
    }

    /**
     * ImageManagerConfig.cdn is read on every call, so replacing it later changes which cache keys
     * getFile, put and delete address for the same input URL.
     */
    private static String cdn(String url) {
        String cdnedUrl = url;
        if (ImageManagerConfig.cdn != null) {
            cdnedUrl = ImageManagerConfig.cdn.transform(url);
        }

        return cdnedUrl;
    }

    /**
     * On a cache hit, onSuccess runs on the caller's thread before this method returns. On a miss,
     * the Cdn-mapped URL goes to the loader, which decides when the callback runs.
     */
    public static void download(final Context application, final String url, final DownloadCallback callback) {
        File file = ImageManager.getFile(url);
        if (file != null) {
            if (callback != null) {
                callback.onSuccess(file);
            }
        } else {
            getInstance().imageLoader.download(application, cdn(url), callback);
        }
    }

    /**
     * 获取图片缓存的大小, 包括外部存储卡上的缓存和图片加载器的缓存
     * */

    public void getCacheSize(final Context applicationContext, final SizeCallback sizeCallback) {
        // Both sizes are computed off the calling thread; if either source fails, the failure is
        // printed and counted as 0, so the callback still fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long localCache = 0;
                try {
                    localCache = diskLruCache.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long loaderCache = 0;
                try {
                    loaderCache = imageLoader.getCacheSize(applicationContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final long size = localCache + loaderCache;

                // Posting to the main looper delivers onResult on the UI thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeCallback.onResult(size);
                    }
                });
            }
        }).start();
    }

    /**
     * 清除图片所有缓存, 包括外部存储卡上的图片和应用缓存目录的图片
     */

    public void clear(Context context) {
        try {
            if (diskLruCache != null) {
                diskLruCache.delete();
            }
            diskLruCache = openCache();// 删除后重新打开缓存
        } catch (IOException e) {
            // The old cache is closed by now, so none is used until a later clear opens one.
            diskLruCache = null;
            System.out.println("清空图片缓存失败");
        }

        // This runs even when reopening the disk cache failed, so the loader's cache is still
        // cleared in that case.
        imageLoader.clear(context);
    }

    public static void delete(String key) {
        if (getInstance().diskLruCache == null) {
            return;
        }
        try {
            // Uses the same Cdn mapping and safe-key conversion as getFile and put, so it removes
            // the entry those methods address; an IOException is only logged.
            getInstance().diskLruCache.remove(Util.getSafeKey(cdn(key)));
        } catch (IOException e) {
            System.out.println("删除图片缓存失败");
        }
    }

    public static Bitmap getBitmap(String key) {
        File file = getFile(key);
        if (file == null) {
            return null;
        }

        // Decodes at full size; BitmapFactory also returns null when the cached file cannot be
        // decoded as an image.
        return BitmapFactory.decodeFile(file.getPath());
    }
    
    /**
     * 按比例缩小到给定宽高以内, 通过采样近似加载
     */
    public static Bitmap getBitmapRoughly(String key, int reqWidth, int reqHeight) {
        File file = getFile(key);
        if (file == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Taking the smaller ratio keeps the aspect ratio inside the box: 4000x3000 into 1000x1000
        // gives min(0.25, 0.333) = 0.25, so the target is 1000x750.
        float scale = Math.min((float) reqWidth / options.outWidth, (float) reqHeight / options.outHeight);
        int scaleWidth = Math.round(options.outWidth * scale);
        int scaleHeight = Math.round(options.outHeight * scale);

        // Power-of-two sampling only approximates the target; for 4000x3000 and a 1000x750 target,
        // calculateInSampleSize returns 4, which happens to decode exactly 1000x750.
        options.inSampleSize = calculateInSampleSize(options, scaleWidth, scaleHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap getBitmapStrictly(String key, int reqWidth, int reqHeight) {
        ImageManager.getInstance();
        File file = getFile(key);
        if (file == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        float scale = Math.min((float) reqWidth / options.outWidth, (float) reqHeight / options.outHeight);

        options.outWidth = Math.round(options.outWidth * scale);
        options.outHeight = Math.round(options.outHeight * scale);

        options.inJustDecodeBounds = false;

        // Decodes at full resolution without the options, then scales exactly to the size stored
        // in outWidth and outHeight. Passing filter false skips bilinear filtering. For example,
        // 4000x3000 into 1000x1000 returns 1000x750.
        Bitmap rawBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, options.outWidth, options.outHeight, false);
        // The raw bitmap is freed here, unless scaling to its own size handed back that same bitmap.
        if (scaledBitmap != rawBitmap) {
            rawBitmap.recycle();
        }

        return scaledBitmap;
    }

    /**
     * Returns the entry's only file, at index 0, or null when the cache is unavailable, the key is
     * absent or the read throws.
     */
    public static File getFile(String key) {
        File result = null;
        if (getInstance().diskLruCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = getInstance().diskLruCache.get(Util.getSafeKey(cdn(key)));
            if (value != null) {
                result = value.getFile(0);
            }
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * Wraps the bitmap in a CacheWriter that encodes it as JPEG at quality 100, which drops any
     * alpha. Any exception while opening or compressing makes write return false, so the edit is
     * aborted.
     */
    public static void put(String key, final Bitmap bitmap) {
        put(key, new CacheWriter() {
            @Override
            public boolean write(File file) {
                boolean success;
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    success = true;
                } catch (Exception e) {
                    System.out.println("写入 Bitmap 缓存失败");
                    success = false;
                }
                return success;
            }
        });
    }

    /*
     * 写入图片缓存
     * key, value 形式存储图片,
     * value 为 writer 写入的文件内容
     */

    public static void put(String key, CacheWriter writer) {
        if (getInstance().diskLruCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = getInstance().diskLruCache.edit(Util.getSafeKey(cdn(key)));
            if (editor != null) {
                try {
                    File file = editor.getFile(0);
                    boolean success = writer.write(file);
                    if (success) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                } finally {
                    // This also runs after commit or abort, but it acts only when neither
                    // happened, for example when writer.write throws, so the entry is not left in
                    // mid-edit.
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException ignored) {
        }
    }

    public static void put(String key, File file) {
        try {
            // Copies the file's bytes into the cache entry; a missing source file is only printed.
            getInstance().write(Util.getSafeKey(cdn(key)), new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles the sample size while half the source, divided by it, still reaches the target on
     * both sides. For 1000x800 into 300x300 it goes from 1 to 2, then 400/2 = 200 < 300 stops it,
     * which decodes to 500x400. Returns 1 when the source already fits.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 在一半宽高除以采样率仍不小于目标宽高时, 采样率翻倍
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Creates the directory when it is missing, then opens the cache with one value per entry,
     * which is why every file is read at index 0.
     */
    private DiskLruCache openCache() throws IOException {
        File cachedDir = new File(ImageManagerConfig.cacheDirPath);
        if (!cachedDir.exists()) {
            cachedDir.mkdir();
        }
        return DiskLruCache.open(cachedDir, ImageManagerConfig.appVersion, 1, ImageManagerConfig.maxSizeInByte);
    }

    /**
     * Copies in 1 KiB chunks until read reports the end of the stream with -1.
     */
    private void pipeStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1 * 1024];
        int length;
        while ((length = inputStream.read(buffer)) > -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    /**
     * Expects a key that the caller has already Cdn-mapped and made safe. commit runs only after
     * the whole copy succeeds; if reading or writing fails, the finally block aborts the edit.
     */
    private void write(String key, InputStream inputStream) {
        if (diskLruCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            if (editor != null) {
                try {
                    File file = editor.getFile(0);
                    OutputStream outputStream = new FileOutputStream(file);
                    pipeStream(inputStream, outputStream);
                    editor.commit();
                } finally {
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException ignored) {
        }
    }

}
