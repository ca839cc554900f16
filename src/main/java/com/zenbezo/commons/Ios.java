/*
 * Stream helpers: closing several resources while ignoring their IOExceptions, and reading an
 * InputStream to its end into a String in a named charset.
 */
package com.zenbezo.commons;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class Ios {

    /**
     * Null entries are skipped, and one failing close does not stop the later ones from closing.
     */
    public static void closeIOQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String inputStream2String(InputStream is, String charsetName) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Copies 8 KB chunks until read returns -1; the stream is left open for the caller.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        return os.toString(charsetName);
    }
}
