// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
package com.geetest.gt3unbindsdk.Bind;

public class ShowChecker {

    public boolean shouldShow() {
        return true;
    }
}
