/*
 * Receives the combined cache size that ImageManager.getCacheSize posts to the main thread.
 */
package com.zenbezo.imagecache;

public interface SizeCallback {
    void onResult(long size);
}
