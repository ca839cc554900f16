/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView (the X5 SDK is not served). Like the
 * real one it is a FrameLayout holding the engine's view; here the engine is android.webkit.WebView,
 * to which each call is handed on. The engine's page-finished, URL-override and scroll reports
 * reach this view's WebViewClient and onScrollChanged.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WebView extends FrameLayout {

    private final android.webkit.WebView engine;
    private final WebSettings settings;
    /**
     * This list is not part of X5's WebView; only loadUrl adds to it, and loadDataWithBaseURL adds
     * nothing.
     */
    private final List<String> loadedUrls = new ArrayList<>();
    private WebViewClient client;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        engine = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        };
        // Only URL overrides and page-finished reports reach the X5-style client; X5's
        // WebViewClient also gets page-start, error and other callbacks, and those are dropped
        // here.
        engine.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(WebView.this, url);
                }
            }
        });
        settings = new WebSettings(engine.getSettings());
        addView(engine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        loadedUrls.add(url);
        engine.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        engine.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** The URLs given to loadUrl, in order (javascript: calls included). */
    public List<String> getLoadedUrls() {
        return loadedUrls;
    }

    public String getTitle() {
        return engine.getTitle();
    }

    public void clearCache(boolean includeDiskFiles) {
        engine.clearCache(includeDiskFiles);
    }

    public void onResume() {
        engine.onResume();
    }

    public void onPause() {
        engine.onPause();
    }

    public void destroy() {
        engine.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        engine.setBackgroundColor(color);
    }
}
