/*
 * Launches the app through MainScreenTest.startMain against the server Harness starts once, waits
 * for the home list to fill, prints the visible texts and renders the whole decor view into a PNG
 * file; NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.galbetor.app.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.main.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app: the replacement server on a loopback port, the settings pointing at it, then the launcher
 * activity under Robolectric until MainActivity shows the home list; prints the texts on the screen and writes a
 * screenshot to target/startapp.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        Harness.start();
        // The base URL is printed so the loopback port picked for this run can be found in the
        // output.
        System.out.println("replacement server at " + Harness.server().baseUrl());
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    @Test
    public void startsAndShowsTheHomeList() throws Exception {
        MainActivity main = MainScreenTest.startMain();
        RecyclerView home = main.findViewById(R.id.rv_home);
        // the covers the first rows show
        Harness.idleUntil(() -> home.getChildCount() > 2);
        // A fixed second lets work running off the main thread finish, then one more idleUntil
        // pass lets its results reach the views before they are read.
        Thread.sleep(1000);
        Harness.idleUntil(() -> true);

        View screen = main.getWindow().getDecorView();
        List<String> texts = Harness.texts(screen, true);
        System.out.println("MainActivity shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The check on "首页" confirms that MainActivity's home screen is showing, not some other
        // screen.
        assertTrue(texts.contains("首页"));

        // The bitmap matches the decor view's laid-out size in ARGB_8888, so the screenshot covers
        // the full window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "startapp.png");
        // The file path is relative to the working directory, and mkdirs creates target if it is
        // missing.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
