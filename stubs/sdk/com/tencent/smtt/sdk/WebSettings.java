/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings, handing on to android.webkit's
 * settings. Plugins and the app cache no longer exist in android.webkit: those two are no-ops.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    /**
     * Only ON exists here; X5's PluginState also has ON_DEMAND and OFF.
     */
    public enum PluginState { ON }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        settings.setLoadWithOverviewMode(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setPluginState(PluginState state) {
    }

    public void setAllowFileAccess(boolean flag) {
        settings.setAllowFileAccess(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        settings.setUseWideViewPort(flag);
    }
}
