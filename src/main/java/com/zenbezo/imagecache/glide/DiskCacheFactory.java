/*
 * Glide disk-cache factory that builds a new ComplexDiskCache over the stored directory path each
 * time Glide calls build.
 */
package com.zenbezo.imagecache.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;

public class DiskCacheFactory implements DiskCache.Factory {

    private String cacheDirPath;

    public DiskCacheFactory(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
    }

    @Override
    public DiskCache build() {
        return new ComplexDiskCache(cacheDirPath);
    }
}
