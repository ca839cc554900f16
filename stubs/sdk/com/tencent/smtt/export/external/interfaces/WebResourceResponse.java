/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse:
 * android.webkit's response under the X5 name.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
