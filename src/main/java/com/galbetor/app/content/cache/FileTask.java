/*
 * Downloads one Resource's URL into its file as a background Task and fills in its mime type and
 * encoding from the response's Content-Type. onRun returns true once the whole body has been
 * copied. Any exception makes it return false, and the streams are closed in both cases. isSuccess
 * is what CacheManager checks before indexing the resource.
 */
package com.galbetor.app.content.cache;

import android.text.TextUtils;

import com.zenbezo.commons.Ios;
import com.zenbezo.task.Status;
import com.zenbezo.task.Task;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class FileTask extends Task {
    public Resource resource;

    public FileTask(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected boolean onRun() {
        URL url;
        InputStream is = null;
        OutputStream os = null;
        try {
            url = new URL(resource.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();

            // The headers are read before the body, so mime and encoding are set even if the copy
            // later fails.
            getMimeAndEncoding(conn.getContentType(), resource);

            is = conn.getInputStream();
            os = new FileOutputStream(resource.file);
            byte[] data = new byte[1024];
            // The body is copied in 1024-byte chunks until read returns -1.
            for (int len; (len = is.read(data)) != -1; ) {
                os.write(data, 0, len);
            }
            return true;
        } catch (Exception e) {
        } finally {
            Ios.closeIOQuietly(is, os);
        }
        return false;
    }

    /**
     * 从contentType中获取文件mime，编码等信息
     *
     * @param contentType
     *         响应的Content-Type
     * @param resource
     *         资源
     */
    private void getMimeAndEncoding(String contentType, Resource resource) {
        //尝试获取Mime和编码
        if (TextUtils.isEmpty(contentType)) {
            // With no Content-Type, the defaults are text/plain and utf-8.
            resource.setMime("text/plain");
            resource.setEncoding("utf-8");
            return;
        }
        if (contentType.contains(";")) {
            // For example, "text/html; charset=UTF-8" gives the mime "text/html", and splitting on
            // "=" gives the encoding "UTF-8". A parameter other than charset leaves the encoding
            // at utf-8.
            String[] parts = contentType.split(";");
            resource.setMime(parts[0]);
            if (contentType.contains("charset") || contentType.contains("charset".toUpperCase())) {
                parts = contentType.split("=");
                if (parts.length >= 2) {
                    resource.setEncoding(parts[1]);
                } else {
                    resource.setEncoding("utf-8");
                }
            } else {
                resource.setEncoding("utf-8");
            }
        } else {
            resource.setMime(contentType);
            resource.setEncoding("utf-8");
        }
    }

    public boolean isSuccess() {
        // Requires both the task's SUCCESS status and a file that exists on disk.
        return status == Status.SUCCESS && resource.file != null && resource.file.exists();
    }

}
