/*
 * Three strings set in the constructor and read back through getters.
 */
package com.pgyersdk.javabean;

/**
 * Stand-in for Pgyer's AppBean (com.pgyersdk.javabean): the newest build the update check found.
 */
public class AppBean {

    private String versionCode;
    private String downloadURL;
    private String releaseNote;

    public AppBean(String versionCode, String downloadURL, String releaseNote) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
