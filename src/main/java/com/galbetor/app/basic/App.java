/*
 * Static helpers for app-wide settings and cache files. The dev flag lives in LocalStorage and
 * decides which system property getApiUrl returns. The cache helpers prefer the external cache
 * folder and fall back to internal storage when external storage is unavailable.
 */
package com.galbetor.app.basic;

import android.content.Context;

import com.zenbezo.base.ApplicationContext;
import com.zenbezo.commons.LocalStorage;

import java.io.File;
import java.util.UUID;

/**
 * App-wide settings and folders.
 */
public class App {

    private static final String KEY_IS_DEV = "is_dev";

    /**
     * Whether the test server is used; read at start, so a change takes effect on the next start.
     */
    public static boolean isDev() {
        // Defaults to false when the key was never stored.
        return LocalStorage.getInstance().getBoolean(KEY_IS_DEV, false);
    }

    public static void setDev(boolean isDev) {
        LocalStorage.getInstance().put(KEY_IS_DEV, isDev);
    }

    /**
     * The server base URL (no trailing '/') from the settings: galbetor.api.dev.url (falling back to
     * galbetor.api.url) when isDev(), else galbetor.api.url.
     */
    public static String getApiUrl() {
        // Uses a fixed local default when the property is not set.
        String url = System.getProperty("galbetor.api.url", "http://localhost");
        // In dev mode, a missing dev property falls back to the production value.
        return isDev() ? System.getProperty("galbetor.api.dev.url", url) : url;
    }

    public static String getExternalCacheDirectory() {
        Context context = ApplicationContext.getContext();
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache folder is used instead.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * A new, not yet existing file with the given extension in the external cache folder.
     */
    public static File getExternalCacheFile(String ext) {
        // Only the path is built here; the caller creates the file by writing to it.
        return new File(getExternalCacheDirectory(), UUID.randomUUID().toString() + "." + ext);
    }
}
