// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
package com.geetest.gt3unbindsdk.Bind;

import com.geetest.gt3unbindsdk.GT3GtWebView;

public class BindWebViewListener implements GT3GtWebView.GtWebViewListener {

    public BindWebViewListener(GT3GtDialogBind dialog) {
    }
}
