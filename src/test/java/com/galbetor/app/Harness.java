package com.galbetor.app;

import com.galbetor.stubs.server.ReplacementServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the replacement server (one per test JVM), the settings that point the app at it,
 * and waiting for work that ends on the main looper.
 */
public final class Harness {

    private static ReplacementServer server;

    private Harness() {
    }

    /** Starts the server once and points the app's settings at it; call in @BeforeClass, before the app starts. */
    public static synchronized ReplacementServer start() {
        // as on a device: Retrofit then calls back on the main thread
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("galbetor.api.url", server.baseUrl());
        System.setProperty("galbetor.api.dev.url", server.baseUrl());
        return server;
    }

    public static ReplacementServer server() {
        return start();
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
