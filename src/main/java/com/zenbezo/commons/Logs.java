/*
 * Static logging front end over android.util.Log that sends every message under one shared tag and
 * drops all output unless enabled.
 */
package com.zenbezo.commons;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logs {

    private static String TAG = "zenbezo";

    /**
     * Off by default, so nothing is logged until setIsLogEnable(true) is called; setTag changes
     * the tag for later calls.
     */
    private static boolean isLogEnable = false;


    /**
     * 设置 是否打印日志
     *
     * @param isLogEnable 打印
     */
    public static void setIsLogEnable(boolean isLogEnable) {
        Logs.isLogEnable = isLogEnable;
    }

    /**
     * 设置全局tag
     *
     * @param tag tag
     */
    public static void setTag(String tag) {
        TAG = tag;
    }

    public static void v(String message) {
        if (isLogEnable) {
            Log.v(TAG, message);
        }
    }

    public static void d(String message) {
        if (isLogEnable) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (isLogEnable) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (isLogEnable) {
            Log.e(TAG, message);
        }
    }

    public static void w(String message) {
        if (isLogEnable) {
            Log.w(TAG, message);
        }
    }


}
