package com.galbetor.app.content.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbetor.app.basic.App;
import com.galbetor.app.basic.model.Image;
import com.galbetor.app.basic.model.ImageDao;
import com.galbetor.app.content.db.Database;
import com.zenbezo.commons.Encrypts;
import com.zenbezo.commons.Ios;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.imagecache.ImageManagerConfig;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Background task that makes sure one Image has a local file, then posts an image_downloaded event
 * carrying it. onRun reuses a result already recorded in this process, gives up if another task is
 * fetching the same image, and reuses a database record whose file exists. Otherwise it downloads
 * the image. A download first reuses any file ImageManager already holds; failing that, it fetches
 * the URL, applying the configured CDN transform, stores the file in ImageManager, and updates the
 * Image row. Equality and hashing follow the image.
 */
public class ImageCacheTask extends Task {

    /**
     * Static lists are shared by every task and matched with Image.equals. Tasks run on several
     * worker threads, so each list is synchronized and onRun checks and marks under the lock of
     * imagesDownloaded.
     */
    private static List<Image> imagesDownloaded = Collections.synchronizedList(new ArrayList<Image>());
    /**
     * Holds images being fetched right now; an entry is removed after its download ends, whether
     * or not it succeeded.
     */
    private static List<Image> imagesDownloading = Collections.synchronizedList(new ArrayList<Image>());
    private Image image;

    public ImageCacheTask(@NonNull Image image) {
        this.image = image;
        priority = 7;
    }

    static void clearCache() {
        imagesDownloaded.clear();
    }

    @Override
    public int hashCode() {
        // Two tasks for equal images are equal and hash alike.
        return image.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof ImageCacheTask && image.equals(((ImageCacheTask) obj).image);
    }

    @Override
    protected void onFail() {
        super.onFail();
    }

    @Override
    protected boolean onRun() {
        synchronized (imagesDownloaded) {
            if (imagesDownloaded.contains(image)) {
                // The matching recorded image supplies its file, so this task's own Image object
                // gets the same path.
                Image imageTemp = imagesDownloaded.get(imagesDownloaded.indexOf(image));
                image.setFile(imageTemp.getFile());
                return true;
            } else if (imagesDownloading.contains(image)) {
                // A concurrent fetch of the same image makes this task fail instead of waiting for
                // it.
                return false;
            } else if (hasCache()) {
                ImageDao imageDao = Database.getInstance().getDaoSession().getImageDao();
                Image imageCache = imageDao.load(image.getUrl());
                // hasCache already checked that this row exists and that its file is present.
                image.setFile(imageCache.getFile());
                imagesDownloaded.add(image);
                return true;
            }

            imagesDownloading.add(image);
        }
        // The download runs outside the lock, so other images can be checked meanwhile.
        boolean result = download();
        imagesDownloading.remove(image);
        return result;
    }

    @Override
    protected void onSuccess() {
        sendResult();
    }

    private boolean download() {
        // A null or empty path means the download failed; the image and database are then left
        // unchanged.
        String path = download(image.getUrl());
        if (!TextUtils.isEmpty(path)) {
            image.setFile(new File(path));
            Database.getInstance().getDaoSession().getImageDao().update(image);
            imagesDownloaded.add(image);
            return true;
        }
        return false;
    }

    private String download(String imageUrl) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // A file ImageManager already has is reused without any network request.
            File cache = ImageManager.getFile(imageUrl);
            if (cache != null && cache.exists()) {
                return cache.getAbsolutePath();
            }
            // The output name hashes the URL together with the current time, so repeated downloads
            // never share a file.
            File outputFile = new File(App.getExternalCacheDirectory() + File.separator + Encrypts.encryptSHA1ToString(imageUrl + System.currentTimeMillis()));
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            String url = imageUrl;

            if (ImageManagerConfig.cdn != null) {
                // The CDN transform changes only the request URL; ImageManager still files the
                // result under the original URL.
                url = ImageManagerConfig.cdn.transform(imageUrl);
            }

            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();

            is = conn.getInputStream();
            os = new FileOutputStream(outputFile);
            byte[] data = new byte[1024];
            for (int len; (len = is.read(data)) != -1; ) {
                os.write(data, 0, len);
            }
            ImageManager.put(imageUrl, outputFile);
            // The returned path is the one ImageManager reports after the put, not necessarily
            // outputFile's.
            File file = ImageManager.getFile(imageUrl);
            return file.getAbsolutePath();
        } catch (Exception e) {
        } finally {
            Ios.closeIOQuietly(is, os);
        }
        return null;
    }

    private boolean hasCache() {
        // A cache hit needs a database row whose file is set and still exists on disk.
        Image cachedImage = Database.getInstance().getDaoSession().getImageDao().load(image.getUrl());
        return cachedImage != null && cachedImage.getFile() != null && cachedImage.getFile().exists();
    }

    private void sendResult() {
        EventCenter.getInstance().post("image_downloaded", image);
    }

}
