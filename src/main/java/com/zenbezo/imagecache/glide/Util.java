/*
 * Helpers for image caching: hashing a URL into a key that is safe as a file name, reading the id
 * field out of a Glide key by reflection, and telling http(s) URLs from other sources.
 */
package com.zenbezo.imagecache.glide;

import com.bumptech.glide.load.Key;
import com.zenbezo.commons.Encrypts;

import java.lang.reflect.Field;

/**
 * Key helpers shared by ImageManager and the Glide disk caches.
 */
public class Util {

    /**
     * A file-name-safe cache key for a URL: its SHA-1 hex (null counts as "").
     */
    public static String getSafeKey(String url) {
        return Encrypts.encryptSHA1ToString(url == null ? "" : url);
    }

    /**
     * The id a Glide key was made from (the image URL for network loads); null if the key has none.
     */
    public static String getUrlFromKey(Key key) {
        try {
            // getDeclaredField looks only at the key's own class, not its superclasses. A key
            // class without the field, or a failed access, gives null.
            Field field = key.getClass().getDeclaredField("id");
            field.setAccessible(true);
            Object id = field.get(key);
            return id == null ? null : id.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
