// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// The captcha page's WebView; the stand-in reports nothing to its listener.
package com.geetest.gt3unbindsdk;

import android.content.Context;
import android.webkit.WebView;

public class GT3GtWebView extends WebView {

    public GT3GtWebView(Context context) {
        super(context);
    }

    public void setTimeout(int timeout) {
    }

    public void setGtWebViewListener(GtWebViewListener listener) {
    }

    /**
     * Receives the page's load events (none in the stand-in).
     */
    public interface GtWebViewListener {
    }
}
