/*
 * GlideModule whose applyOptions places Glide's disk cache under the default directory name inside
 * the app cache dir and supplies DiskCacheFactory, so Glide's disk-cache reads and writes go
 * through ComplexDiskCache. It registers no components.
 */
package com.zenbezo.imagecache.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * 修改Glide的磁盘路径
 */
public class GlideLoader implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File path = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        builder.setDiskCache(new DiskCacheFactory(path.getAbsolutePath()));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
