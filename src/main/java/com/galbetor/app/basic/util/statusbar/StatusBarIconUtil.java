/*
 * Static helpers that add or clear window and decor flags on the given activity or window, and
 * read the status bar height from the platform's dimension resources.
 */
package com.galbetor.app.basic.util.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar flags: dark icons, translucency, full screen, and its height.
 */
public class StatusBarIconUtil {

    public static boolean isFlyMe() {
        // Matches the lowercase word anywhere in the build's display string, so any letter case in
        // the string counts.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * MIUI before Android 6 needs a translucent status bar for dark icons.
     */
    public static boolean isTranslucentStatusMiUi() {
        // True only for that manufacturer name, compared without case, on SDK levels below 23.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // dark sets the light-status-bar flag, which asks for dark icons, and the other
            // visibility flags are kept; below Android 6 nothing changes.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setFullScreen(boolean fullScreen, Window window) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so the height falls back to 0 pixels.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
