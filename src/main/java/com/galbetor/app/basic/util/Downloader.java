package com.galbetor.app.basic.util;

import com.galbetor.app.basic.App;
import com.zenbezo.commons.Encrypts;
import com.zenbezo.commons.Ios;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * define a unique file name to be
     * cached for download from a given url.
     *
     * @param url the url of the downloaded file
     * @return the cached(or to be cached) file name
     */
    public static String getCacheDir(String url) {
        // The current time is hashed in along with the url, so each call returns a new path even
        // for the same url.
        return App.getExternalCacheDirectory() + File.separator + Encrypts.encryptSHA1ToString(url + String.valueOf(System.currentTimeMillis()));
    }

    /**
     * download the file that located at the url and save it to the destination,
     * if success return true, else false;
     *
     * @param url         the url of the large file
     * @param destination the local location to store the file
     * @return true if success, false otherwise
     */
    public static boolean download(String url, File destination) {
        // Any exception, including an HTTP error status that makes getInputStream throw, gives
        // false. Bytes already written stay in the destination file.
        boolean succeed = true;
        InputStream is = null;
        OutputStream os = null;
        try {
            // createNewFile requires the parent directory to exist already.
            if (!destination.exists()) {
                destination.createNewFile();
            }

            URL downloadUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.connect();



            is = httpURLConnection.getInputStream();
            // FileOutputStream truncates any earlier content of the destination.
            os = new FileOutputStream(destination);

            int read;
            int defaultBufferSize = 1024;
            byte[] data = new byte[defaultBufferSize];

            while ((read = is.read(data)) != -1) {
                os.write(data, 0, read);
            }
            os.flush();

        } catch (Exception e) {
            succeed = false;

        } finally {
            // Both streams are closed whether or not the copy succeeded; either may still be null
            // here.
            Ios.closeIOQuietly(is, os);
        }
        return succeed;
    }
}
