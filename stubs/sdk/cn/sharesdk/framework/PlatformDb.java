/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the token an authorized platform
 * holds. TOKEN is the code the replacement server accepts as a third-party (Weibo) login.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public static String TOKEN = "weibo-code-alice";

    /**
     * Same token for every platform.
     */
    public String getToken() {
        return TOKEN;
    }
}
