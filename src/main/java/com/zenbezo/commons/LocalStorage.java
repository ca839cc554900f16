/*
 * Keeps strings, booleans and ints across app starts in one private SharedPreferences file,
 * reached through a lazily made singleton. Every call fetches the preferences again from
 * ApplicationContext, so that context must be set before the first read or write.
 */
package com.zenbezo.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbezo.base.ApplicationContext;

/**
 * Key-value store kept across starts (SharedPreferences of the application context).
 */
public class LocalStorage {

    private static final String NAME = "zenbezo_local_storage";

    private static LocalStorage instance;

    private LocalStorage() {
    }

    /**
     * synchronized so two threads calling it first at the same time still share one instance.
     */
    public static synchronized LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return ApplicationContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the value but a crash right after may lose it; the other put and remove methods
        // behave the same way.
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // defValue comes back when the key is absent; a key stored with another type makes the
        // typed getter throw ClassCastException.
        return preferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
