/* Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out a Platform for each name. */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
