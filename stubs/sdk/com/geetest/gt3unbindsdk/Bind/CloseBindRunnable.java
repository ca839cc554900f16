// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// Runs a page callback on the UI thread; the stand-in page sends none, so it does nothing.
package com.geetest.gt3unbindsdk.Bind;

public class CloseBindRunnable implements Runnable {

    public CloseBindRunnable(GT3GtDialogBind.JsBindBridge bridge) {
    }

    @Override
    public void run() {
    }
}
