/*
 * Static helpers that all go through ApplicationContext.getContext(), so callers need not pass a
 * context. Package info is fetched fresh on every version call.
 */
package com.zenbezo.commons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbezo.base.ApplicationContext;

/**
 * Android helpers on the application context: screen size, dp, app version, soft input.
 */
public class Androids {

    public static int getScreenWidth() {
        return ApplicationContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApplicationContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5, where truncation alone would give 4.
        return (int) (dp * ApplicationContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo getPackageInfo() {
        Context context = ApplicationContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always present, so this exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static void showSoftInput(View view) {
        // Focus is requested first because the input method opens only for the focused view.
        view.requestFocus();
        inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Activity activity) {
        // The activity is not used. This toggles the keyboard for the window, so if the keyboard
        // is already up, the call can hide it.
        inputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(View view) {
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token, so the keyboard
            // can be closed.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    private static InputMethodManager inputMethodManager() {
        return (InputMethodManager) ApplicationContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
