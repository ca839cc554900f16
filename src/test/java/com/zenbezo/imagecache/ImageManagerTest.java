package com.zenbezo.imagecache;

import android.app.Application;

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
        assertNull(ImageManager.getFile("http://127.0.0.1/static/other.png"));

        long[] size = {-1};
        ImageManager.getInstance().getCacheSize(app, result -> size[0] = result);
        Harness.idleUntil(() -> size[0] >= 0);
        assertTrue(size[0] >= image.length);

        ImageManager.getInstance().clear(app);
        assertNull(ImageManager.getFile(url));

        ImageManager.put(url, source);
        ImageManager.delete(url);
        assertNull(ImageManager.getFile(url));
    }
}
