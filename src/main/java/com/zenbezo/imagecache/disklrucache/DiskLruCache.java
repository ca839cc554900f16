/*
 * Wraps Glide's disk LRU cache in this package's own types, so callers can open, read, edit and
 * remove entries without touching Glide classes. Every method forwards to the wrapped cache. Value
 * and Editor wrap the per-entry objects, and a null from Glide's get or edit comes back as null.
 * An edit ends with commit or abort on its Editor.
 */
package com.zenbezo.imagecache.disklrucache;

import java.io.File;
import java.io.IOException;

/**
 * Disk LRU cache of ImageManager; hands on to Glide's own DiskLruCache.
 */
public final class DiskLruCache {

    private final com.bumptech.glide.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * appVersion, valueCount (the number of files per entry) and maxSize (in bytes) go unchanged
     * to Glide's open.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public Value get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        // Null means there is no readable entry for the key, so callers must check before calling
        // getFile.
        return value == null ? null : new Value(value);
    }

    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        // A null editor means this key is already being edited, so the caller has to skip the
        // write.
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public long size() {
        return cache.size();
    }

    /**
     * Closes the cache and deletes all its files.
     */
    public void delete() throws IOException {
        cache.delete();
    }

    public static final class Value {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value value;

        private Value(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            this.value = value;
        }

        /**
         * index runs from 0 to valueCount - 1, as passed to open.
         */
        public File getFile(int index) {
            return value.getFile(index);
        }
    }

    public static final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public File getFile(int index) throws IOException {
            return editor.getFile(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }

        /**
         * For a finally block: aborts only if commit has not run, so a write that threw does not
         * leave the edit open.
         */
        public void abortUnlessCommitted() {
            editor.abortUnlessCommitted();
        }
    }
}
