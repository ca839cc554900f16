/*
 * Receives the outcome of an image download: either the local file or the exception.
 */
package com.zenbezo.imagecache;

import java.io.File;

public interface DownloadCallback {
    // 下载成功, 返回文件地址
    void onSuccess(File file);

    void onFail(Exception e);
}
