package com.zenbezo.imagecache.glide;

import com.bumptech.glide.load.Key;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key helpers shared by ImageManager and the Glide disk caches.
 */
public class Util {

    /**
     * A file-name-safe cache key for a URL: lower-case SHA-256 hex (null counts as "").
     */
    public static String getSafeKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((url == null ? "" : url).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The id a Glide key was made from (the image URL for network loads); null if the key has none.
     */
    public static String getUrlFromKey(Key key) {
        try {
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
