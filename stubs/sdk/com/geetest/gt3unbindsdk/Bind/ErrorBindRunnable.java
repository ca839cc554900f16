// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// Shows a captcha error in the dialog; the stand-in page reports none, so it does nothing.
package com.geetest.gt3unbindsdk.Bind;

public class ErrorBindRunnable implements Runnable {

    public ErrorBindRunnable(GT3GtDialogBind dialog, String code, String msg) {
    }

    @Override
    public void run() {
    }
}
