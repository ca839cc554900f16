/* Stand-in for ShareSDK's cn.sharesdk.system.email.Email platform: its name for ShareSDK.getPlatform. */
package cn.sharesdk.system.email;

public class Email {
    public static final String NAME = "Email";
}
