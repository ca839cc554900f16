/*
 * DiskCache that forwards get, put and delete to static ImageManager methods, keyed by the URL
 * extracted from the Glide key. Glide's Writer is wrapped in a CacheWriter that returns the
 * writer's own result. clear does nothing, so clearing Glide's cache leaves ImageManager's files
 * in place.
 */
package com.zenbezo.imagecache.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.zenbezo.imagecache.CacheWriter;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;

public class OriginalDiskCache implements DiskCache {
    private ImageManager imageManager;

    public OriginalDiskCache() {
        imageManager = ImageManager.getInstance();
    }

    @Override
    public File get(Key key) {
        return ImageManager.getFile(Util.getUrlFromKey(key));
    }

    @Override
    public void put(Key key, final Writer writer) {
        ImageManager.put(Util.getUrlFromKey(key), new CacheWriter() {
            @Override
            public boolean write(File file) {
                return writer.write(file);
            }
        });
    }

    @Override
    public void delete(Key key) {
        ImageManager.delete(Util.getUrlFromKey(key));
    }

    @Override
    public void clear() {

    }
}
