/*
 * Offers two ways to colour the status bar: setColor colours the real bar on Android 5 and later,
 * while the other methods size a placeholder view or push content down by the bar height from
 * StatusBarIconUtil, for layouts drawn under a transparent bar.
 */
package com.galbetor.app.basic.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar, or a view standing in for it under a transparent one.
 */
public class StatusBarBackgroundUtil {

    /**
     * Gives fakeBar the status bar's height and colours it: lightIconColor where dark icons are not
     * supported (before Android 6), darkIconColor otherwise.
     */
    public static void setupStatusBarBackground(View fakeBar, @ColorRes int lightIconColor, @ColorRes int darkIconColor) {
        ViewGroup.LayoutParams params = fakeBar.getLayoutParams();
        // The height is 0 when the platform has no status_bar_height dimension, which collapses
        // the view.
        params.height = StatusBarIconUtil.getStatusBarHeight(fakeBar.getResources());
        fakeBar.setLayoutParams(params);
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? darkIconColor : lightIconColor;
        // The colour arguments are resource ids, resolved here against the view's context.
        fakeBar.setBackgroundColor(ContextCompat.getColor(fakeBar.getContext(), color));
    }

    /**
     * Draws the content under a status bar of black at the given alpha; needOffsetView, if any, is
     * moved down by the status bar's height.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // alpha runs from 0 to 255, so 0 leaves the bar clear and 255 makes it solid black;
            // the layout flags let the content extend under it.
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Below Android 5 the alpha is not used; the system's own translucent bar is shown
            // instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (needOffsetView != null) {
            // The view's layout params must be margin params or the cast fails; each call adds the
            // height again, so offsetting one view twice moves it down twice.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += StatusBarIconUtil.getStatusBarHeight(activity.getResources());
            needOffsetView.setLayoutParams(params);
        }
    }

    public static void setColor(Activity activity, @ColorInt int color) {
        // Does nothing before Android 5, where the window has no status bar colour setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
