// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// The captcha parameters a bind dialog is opened with.
package com.geetest.gt3unbindsdk.Bind;

public class BindParams {

    private String gt = "";
    private String challenge = "";
    private String apiServer = "";
    private String staticServers = "";
    private String result = "";
    private String slide = "";
    private int height;

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getStaticServers() {
        return staticServers;
    }

    public String getResult() {
        return result;
    }

    public String getSlide() {
        return slide;
    }

    public int getHeight() {
        return height;
    }
}
