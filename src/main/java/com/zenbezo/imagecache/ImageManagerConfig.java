/*
 * Global static settings read by ImageManager and RequestBuilder: where the disk cache lives, its
 * version and size limit, and an optional Cdn.
 */
package com.zenbezo.imagecache;

import android.os.Environment;

import java.io.File;

public final class ImageManagerConfig {
    public static String cacheDirPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + ".zenbezo_cache";

    // 缓存的版本, 更新应用后, 可以清除旧的缓存内容
    public static int appVersion = 1;

    // 最大存储空间
    public static long maxSizeInByte = 50 * 1024 * 1024 * 5;

    public static Cdn cdn = null;
}
