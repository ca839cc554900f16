/*
 * Routes each Glide disk-cache call to one of two stores: a key whose class name is Glide's
 * OriginalKey and whose extracted URL Util accepts goes to OriginalDiskCache, backed by
 * ImageManager, and every other key goes to an LRU cache in the given directory. get, put and
 * delete all apply the same test, so an entry is read back from the store it was written to, and
 * clear empties both.
 */
package com.zenbezo.imagecache.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * 重写DiskCache, 如果key是OriginalKey且对应的是URL图片
 * 则走ImageManager的DiskCache, 否则走Glide的DiskCache逻辑
 *
 */
public class ComplexDiskCache implements DiskCache {
    private static final String ORIGINAL_KEY_CLASS = "com.bumptech.glide.load.engine.OriginalKey";
    private static final String ENGINE_KEY_CLASS = "com.bumptech.glide.load.engine.EngineKey";

    private DiskCache originDiskCache;
    private DiskCache glideDiskCache;

    public ComplexDiskCache(String cacheDirPath) {
        originDiskCache = new OriginalDiskCache();
        // Glide's own cache is capped at Glide's default size, 250 MiB.
        glideDiskCache = new DiskLruCacheFactory(cacheDirPath, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE).build();
    }

    @Override
    public File get(Key key) {
        return useOriginalDiskCache(key) ? originDiskCache.get(key) : glideDiskCache.get(key);
    }

    @Override
    public void put(Key key, Writer writer) {
        if (useOriginalDiskCache(key)) {
            originDiskCache.put(key, writer);
        } else {
            glideDiskCache.put(key, writer);
        }
    }

    @Override
    public void delete(Key key) {
        if (useOriginalDiskCache(key)) {
            originDiskCache.delete(key);
        } else {
            glideDiskCache.delete(key);
        }
    }

    @Override
    public void clear() {
        originDiskCache.clear();
        glideDiskCache.clear();
    }

    /**
     * Both conditions must hold, so an OriginalKey whose extracted value is not a URL, such as a
     * local file, still uses Glide's cache. The key class is matched by its fully qualified name
     * as a string, ignoring case, so a Glide key class with any other name falls to Glide's cache.
     */
    private boolean useOriginalDiskCache(Key key) {
        return ORIGINAL_KEY_CLASS.equalsIgnoreCase(key.getClass().getName())
                && Util.isUrl(Util.getUrlFromKey(key));
    }
}
