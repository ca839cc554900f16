/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient: the callbacks the X5 WebView
 * stand-in hands on from android.webkit. By default a URL is loaded by the view itself.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
