/*
 * Model of a column or subject category that ShareSDK can share. The type field, COLUMN or
 * SUBJECT, decides both the page link from getShareUrl and the picture from getPicUrl, and every
 * share method builds its platform parameters from those two plus the name and subtitle. WeChat
 * and Moments send a web-page share with a cached local picture when one exists, Weibo sends text
 * with an attached picture, and email and SMS send the name and picture address without the link.
 */
package com.galbetor.app.basic.model;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Date;

public class SpecialCategory extends Model implements Shareable {
    /**
     * Values for type; an unset int field is 0, so a new instance counts as COLUMN until its type
     * is set.
     */
    public final static int COLUMN = 0;
    public final static int SUBJECT = 1;

    private String id;
    private String name;
    private String icon;
    private String cover;
    private String description;
    private String subtitle;
    /**
     * JSON keys differ from the field names here; Gson maps created_at, updated_at and articlenum
     * onto these fields.
     */
    @SerializedName("created_at")
    private Date createAt;
    @SerializedName("updated_at")
    private Date updateAt;
    @SerializedName("articlenum")
    private String articleNum;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(String articleNum) {
        this.articleNum = articleNum;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds the link by appending id to a column page or a subject page path chosen by type, and
     * returns an empty string for any other type value. For example type SUBJECT with id 7 gives
     * the subject path ending in id=7.
     */
    private String getShareUrl() {
        String shareURL = "";
        if(type == COLUMN) shareURL = "https://www.xingfan.example/column?id=" + getId();
        else if(type == SUBJECT) shareURL = "https://www.xingfan.example/subject?id=" + getId();
        return shareURL;
    }

    /**
     * Columns use icon and subjects use cover as their picture; other types get an empty string.
     */
    private String getPicUrl() {
        String picUrl = "";
        if(type == COLUMN) picUrl = getIcon();
        else if(type == SUBJECT) picUrl = getCover();
        return picUrl;
    }

    @Override
    public void shareToWeibo(PlatformActionListener listener) {
        // Text starts as the name in corner brackets followed by the subtitle; a null subtitle
        // appears as the word null.
        String text = "【" + getName() + "】" + getSubtitle();
        // Caps the lead text at 84 characters: a 100-character text keeps its first 81 and gains
        // three dots, 81 + 3 = 84, while one of exactly 84 stays whole. The link and attribution
        // are appended afterwards, so they are never cut.
        if(text.length() > 84) text = text.substring(0, 81) + "...";
        text += " " + getShareUrl() + " 分享自@星帆";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        // Asks ImageManager for a bitmap with 500 by 500 bounds; when none comes back, the picture
        // address is sent instead.
        Bitmap bitmap = ImageManager.getBitmapStrictly(getPicUrl(), 500, 500);
        if(bitmap == null) sp.setImageUrl(getPicUrl());
        else sp.setImageData(bitmap);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    @Override
    public void shareToWechat(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Title is the name and text is the subtitle; unlike the Moments share, the subtitle is
        // sent here.
        sp.setTitle(getName());
        sp.setText(getSubtitle());
        File file = ImageManager.getFile(getPicUrl());
        // Uses the cached file only when ImageManager returns one that exists on disk; otherwise
        // the picture address is sent.
        if(file == null || !file.exists()) sp.setImageUrl(getPicUrl());
        else sp.setImagePath(file.getAbsolutePath());
        sp.setUrl(getShareUrl());
        // Web-page share type, so the link set above is what gets shared.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    @Override
    public void shareToMoment(PlatformActionListener listener) {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Name fills both text and title; the subtitle is not sent to Moments.
        sp.setText(getName());
        sp.setTitle(getName());
        sp.setUrl(getShareUrl());
        File file = ImageManager.getFile(getPicUrl());
        if(file == null || !file.exists()) sp.setImageUrl(getPicUrl());
        else sp.setImagePath(file.getAbsolutePath());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(sp);
    }

    @Override
    public void shareToEmail(PlatformActionListener listener) {
        Platform email = ShareSDK.getPlatform(Email.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Email gets the name and picture address but no page link.
        sp.setText(getName());
        sp.setImageUrl(getPicUrl());
        email.setPlatformActionListener(listener);
        email.share(sp);
    }

    @Override
    public void shareToSms(PlatformActionListener listener) {
        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(getName());
        sp.setTitle(getName());
        // SMS likewise carries no page link, only the name and picture address.
        sp.setImageUrl(getPicUrl());
        sms.setPlatformActionListener(listener);
        sms.share(sp);
    }

    @Override
    public void copyUrl(@NonNull Context context) {
        context = context.getApplicationContext();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the page link, not the picture address; for a type other than COLUMN or SUBJECT
        // that link is an empty string.
        cmb.setText(getShareUrl());
        Toast.makeText(context, "链接已复制至剪贴板", Toast.LENGTH_SHORT).show();
    }
}
