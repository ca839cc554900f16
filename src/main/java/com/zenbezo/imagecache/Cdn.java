/*
 * Maps an original image URL to the URL that is actually requested and used for cache keys.
 */
package com.zenbezo.imagecache;

public interface Cdn {
    String transform(String origin);
}
