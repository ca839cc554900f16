// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// The captcha parameters a bind dialog is opened with.
package com.geetest.gt3unbindsdk.Bind;

public class BindParams {

    public String getGt() {
        return "";
    }

    public String getChallenge() {
        return "";
    }

    public String getApiServer() {
        return "";
    }

    public String getStaticServers() {
        return "";
    }

    public String getResult() {
        return "";
    }

    public String getSlide() {
        return "";
    }

    public int getHeight() {
        return 0;
    }
}
