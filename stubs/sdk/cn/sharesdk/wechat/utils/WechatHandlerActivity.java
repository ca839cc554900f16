/* Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity: the activity WeChat calls back; messages from WeChat are handed to the two hooks. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
