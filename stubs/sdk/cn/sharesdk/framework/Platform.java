/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK is not served). No share or
 * sign-in service is reached: share() keeps the params in lastShared/lastSharedPlatform, where a
 * test can read them, and reports completion; authorize() reports completion with a PlatformDb
 * whose token the replacement server accepts as a third-party login code.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** The params and platform name of the last share() call. */
    public static ShareParams lastShared;
    public static String lastSharedPlatform;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored; in ShareSDK it turns single sign-on through the platform's own app off
     * or on.
     */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        lastShared = params;
        lastSharedPlatform = name;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void authorize() {
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public PlatformDb getDb() {
        return db;
    }

    public static class ShareParams {
        private String title;
        private String url;
        private String imagePath;
        private int shareType;

        /**
         * Text, image URL and image data are dropped, so lastShared holds only title, URL, image
         * path and type.
         */
        public void setText(String text) { }
        public void setTitle(String title) { this.title = title; }
        public void setUrl(String url) { this.url = url; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setImageUrl(String imageUrl) { }
        public void setImageData(Bitmap imageData) { }
        public void setShareType(int shareType) { this.shareType = shareType; }

        public String getTitle() { return title; }
        public String getUrl() { return url; }
        public String getImagePath() { return imagePath; }
        public int getShareType() { return shareType; }
    }
}
