/*
 * Shares the app's download link through ShareSDK: each platform method fills a fresh ShareParams,
 * attaches the caller's listener to that platform and calls share, so the result reaches the
 * caller only through the listener. Every share uses the TEXT constant, which already embeds the
 * download URL. WeChat and Moments send a web-page card pointing at the URL, Weibo sends text with
 * the launcher icon, and email and SMS send text only. copyUrl works apart from the SDK, placing
 * the URL on the clipboard.
 */
package com.galbetor.app.account.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galbetor.app.R;
import com.galbetor.app.basic.share.Shareable;

/**
 * 分享应用给朋友
 *
 */

public class AppShare implements Shareable {
    private static final String APP_DOWNLOAD_URL = "https://download.example/downapp";
    private static final String TEXT = "关于豪华车和理想生活的种种。下载地址：" + APP_DOWNLOAD_URL;
    /**
     * Used only for resources and strings in the share methods; transient keeps it out of Java
     * serialization.
     */
    private transient Context context;

    public AppShare(Context context) {
        this.context = context;
    }

    @Override
    public void shareToWeibo(PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(TEXT);
        // decodeResource returns null when the icon can't be decoded as a bitmap, and the share
        // then goes out text-only.
        Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_galbetor);
        if(imageData != null) {
            sp.setImageData(imageData);
        }

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    @Override
    public void shareToWechat(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(context.getString(R.string.top_app_name));
        sp.setText(TEXT);
        Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_galbetor);
        if(imageData != null) {
            sp.setImageData(imageData);
        }
        sp.setUrl(APP_DOWNLOAD_URL);
        // The web-page type makes WeChat show a link card whose tap opens the URL, with the app
        // name as title.
        sp.setShareType(Platform.SHARE_WEBPAGE);

        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    @Override
    public void shareToMoment(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Unlike the chat share, Moments uses the full TEXT as its title.
        sp.setTitle(TEXT);
        sp.setText(TEXT);
        Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_galbetor);
        if(imageData != null) {
            sp.setImageData(imageData);
        }
        sp.setUrl(APP_DOWNLOAD_URL);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    @Override
    public void shareToEmail(PlatformActionListener listener) {
        Platform email = ShareSDK.getPlatform(Email.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(TEXT);
        email.setPlatformActionListener(listener);
        email.share(sp);
    }

    @Override
    public void shareToSms(PlatformActionListener listener) {
        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(TEXT);
        sms.setPlatformActionListener(listener);
        sms.share(sp);
    }

    @Override
    public void copyUrl(@NonNull Context context) {
        // Switches to the application context so the clipboard service and the toast are tied to
        // the app, not to whatever context the caller passed.
        context = context.getApplicationContext();
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
        clipboard.setText(APP_DOWNLOAD_URL);
        Toast.makeText(context, "链接已复制至剪贴板", Toast.LENGTH_SHORT).show();
    }
}
