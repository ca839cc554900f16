/*
 * Loads a bundled asset file as a UTF-8 string, with fixed asset names for the article page and
 * the article list JSON.
 */
package com.galbetor.app.content.parser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class HtmlReader {

    public static String read(Context context) {
        return read(context, "article.html");
    }

    public static String readJson(Context context) {
        return read(context, "articles.json");
    }

    private static String read(Context context, String path) {
        String html = "";
        try {
            InputStream is = context.getResources().getAssets().open(path);
            char[] buf = new char[1024];
            int rsz;
            StringBuilder out = new StringBuilder();
            Reader in = new InputStreamReader(is, "UTF-8");
            // read returns -1 at end of stream, so a 2500-char file arrives as chunks of 1024,
            // 1024 and 452 chars.
            while ((rsz = in.read(buf, 0, buf.length)) >= 0) {
                out.append(buf, 0, rsz);
            }
            html = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On any IOException the partly read text is discarded and "" is returned.
        return html;
    }
}
