/*
 * Holds one process-wide Context in a static field: init must run first, after which getContext
 * returns it from anywhere.
 */
package com.zenbezo.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * app 全局context
 */

public class ApplicationContext {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * app 主入口 Application#onCreate 中调用
     *
     * @param context context
     */
    public static void init(@NonNull Context context) {
        // Storing the application context, not the caller's, keeps the static field from holding
        // on to an Activity.
        ApplicationContext.context = context.getApplicationContext();
    }

    /**
     * 返回 context
     *
     * @return context
     */
    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("使用前先调用 ApplicationContext#init(Context context)");
        }
        return context;
    }


}
