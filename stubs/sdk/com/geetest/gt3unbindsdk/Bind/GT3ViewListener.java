// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
package com.geetest.gt3unbindsdk.Bind;

public class GT3ViewListener {

    public GT3ViewListener(GT3GtDialogBind dialog) {
    }
}
