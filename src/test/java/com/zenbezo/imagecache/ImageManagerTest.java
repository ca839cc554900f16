/*
 * Exercises ImageManager's static file cache, CDN-rewritten lookups and the with().load().into()
 * loader, using images written into the app's cache dir. The first test covers the put/getFile
 * round trip, the asynchronous size callback, clear, and a cache folder pointed at a plain file.
 * The second test sets ImageManagerConfig.cdn and checks lookups by the original URL. The third
 * test loads into an ImageView in bitmap mode. The static config fields are restored in finally
 * blocks so that later tests see the defaults.
 */
package com.zenbezo.imagecache;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbetor.app.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    @Test
    public void aFilePutUnderAUrlIsFoundCountedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = "PNG-IMAGE-BYTES".getBytes(StandardCharsets.UTF_8);
        File source = new File(app.getCacheDir(), "download.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(image);
        }
        String url = "http://127.0.0.1/static/ad.png";

        ImageManager.put(url, source);
        File cached = ImageManager.getFile(url);
        assertNotNull(cached);
        assertArrayEquals(image, Files.readAllBytes(cached.toPath()));
        // A URL that was never put misses, which shows lookups are keyed per URL.
        assertNull(ImageManager.getFile("http://127.0.0.1/static/other.png"));

        // A one-element array lets the callback lambda write the result; -1 means it has not
        // answered yet.
        long[] size = {-1};
        ImageManager.getInstance().getCacheSize(app, result -> size[0] = result);
        Harness.idleUntil(() -> size[0] >= 0);
        // The test uses >= because the measured size may include more than this one entry.
        assertTrue(size[0] >= image.length);

        ImageManager.getInstance().clear(app);
        assertNull(ImageManager.getFile(url));

        // a cache folder that cannot be opened leaves the cache unused instead of failing its callers
        String folder = ImageManagerConfig.cacheDirPath;
        // The path is an existing regular file, so it cannot serve as the cache folder; put,
        // getFile and delete must then do nothing rather than throw.
        ImageManagerConfig.cacheDirPath = source.getPath();
        try {
            ImageManager.getInstance().clear(app);
            ImageManager.put(url, source);
            assertNull(ImageManager.getFile(url));
            ImageManager.delete(url);
        } finally {
            // Restoring the folder in finally and clearing again keeps the broken path from
            // affecting the rest of the test and later tests.
            ImageManagerConfig.cacheDirPath = folder;
            ImageManager.getInstance().clear(app);
        }

        // After the restore, put followed by delete leaves nothing behind under the URL.
        ImageManager.put(url, source);
        ImageManager.delete(url);
        assertNull(ImageManager.getFile(url));
    }

    @Test
    public void withACdnBitmapsAreFoundUnderTheUrlTheyWerePutWith() throws Exception {
        // The cdn function rewrites an origin URL into origin + "?imageView2/2/w/640"; the
        // assertions show that entries are still found under the URL given to put.
        ImageManagerConfig.cdn = origin -> origin + "?imageView2/2/w/640";
        try {
            File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
            try (FileOutputStream out = new FileOutputStream(source)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageManager.put("http://127.0.0.1/static/cover.png", source);
            assertNotNull(ImageManager.getBitmap("http://127.0.0.1/static/cover.png"));
            // asked for its own size, the image comes back usable
            Bitmap same = ImageManager.getBitmapStrictly("http://127.0.0.1/static/cover.png", 40, 30);
            assertFalse(same.isRecycled());

            // A Bitmap can be put as well as a File, and it becomes a cached file under its URL.
            ImageManager.put("http://127.0.0.1/static/share.jpg", same);
            assertNotNull(ImageManager.getFile("http://127.0.0.1/static/share.jpg"));
        } finally {
            // cdn is static, so it is reset to null here to keep the rewrite out of other tests.
            ImageManagerConfig.cdn = null;
        }
    }

    @Test
    public void anImageAskedForAsBitmapIsShownAsABitmap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "gif-frame.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // The layout params give the loader a 40×30 target size, which matches the source image.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        ImageManager.with(app).load(source).asBitmap(true).into(view);
        Harness.idleUntil(() -> view.getDrawable() != null);
        // With asBitmap(true) the loaded image is shown as a BitmapDrawable.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
