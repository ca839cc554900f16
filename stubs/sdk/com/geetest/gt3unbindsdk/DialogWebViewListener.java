// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
package com.geetest.gt3unbindsdk;

public class DialogWebViewListener implements GT3GtWebView.GtWebViewListener {

    public DialogWebViewListener(GT3GtDialog dialog) {
    }
}
