/* Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage platform: its name for ShareSDK.getPlatform. */
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
