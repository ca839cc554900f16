/*
 * Image model that holds a remote address, read from the JSON key src, and a local file, and hands
 * them to ShareSDK. Weibo, WeChat and Moments share the local file as an image, email and SMS get
 * only the address, and copyUrl puts the address on the clipboard. Equality and hashing both use
 * the address alone.
 */
package com.galbetor.app.basic.model;

import android.content.ClipboardManager;
import android.content.Context;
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

import com.google.gson.annotations.SerializedName;
import com.galbetor.app.basic.share.Shareable;

import java.io.File;

public class Image extends Model implements Shareable {
    @SerializedName("src")
    private String url;
    /**
     * Local copy of the image; it must be set before a Weibo, WeChat or Moments share, since those
     * read its absolute path.
     */
    private File file;

    /**
     * id and order are plain fields that equality and hashing ignore.
     */
    private String id;
    private int order;

    public Image() {
    }

    /**
     * Keeps both references as given; url must be non-null before the image is hashed or compared.
     */
    public Image(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @KeepIt
    @Override
    public void shareToWeibo(PlatformActionListener listener) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(getFile().getAbsolutePath());
        // SHARE_IMAGE makes the local image the whole payload, with no text or link.
        sp.setShareType(Platform.SHARE_IMAGE);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    @KeepIt
    @Override
    public void shareToWechat(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(getFile().getAbsolutePath());
        sp.setShareType(Platform.SHARE_IMAGE);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    @KeepIt
    @Override
    public void shareToMoment(PlatformActionListener listener) {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(getFile().getAbsolutePath());
        sp.setShareType(Platform.SHARE_IMAGE);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(sp);
    }

    @KeepIt
    @Override
    public void shareToEmail(PlatformActionListener listener) {
        Platform email = ShareSDK.getPlatform(Email.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Email and SMS take the address instead of the local file and set no share type.
        sp.setImageUrl(getUrl());
        email.setPlatformActionListener(listener);
        email.share(sp);
    }

    @KeepIt
    @Override
    public void shareToSms(PlatformActionListener listener) {
        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageUrl(getUrl());
        sms.setPlatformActionListener(listener);
        sms.share(sp);
    }

    @KeepIt
    @Override
    public void copyUrl(@NonNull Context context) {
        // Switches to the application context before getting the clipboard service and showing the
        // toast, so neither keeps the caller's context.
        context = context.getApplicationContext();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(getUrl());
        Toast.makeText(context, "链接已复制至剪贴板", Toast.LENGTH_SHORT).show();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @KeepIt
    @Override
    public int hashCode() {
        // Hashes only url, matching equals, so images with the same address collapse in hash sets;
        // a null url throws here.
        return url.hashCode();
    }

    @KeepIt
    @Override
    public boolean equals(Object obj) {
        // Two images count as equal when their urls match.
        return obj instanceof Image && url.equals(((Image) obj).url);
    }

    @KeepIt
    public String getId() {
        return id;
    }

    @KeepIt
    public void setId(String id) {
        this.id = id;
    }

    @KeepIt
    public int getOrder() {
        return order;
    }

    @KeepIt
    public void setOrder(int order) {
        this.order = order;
    }
}
