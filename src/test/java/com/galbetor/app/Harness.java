package com.galbetor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.stubs.server.ReplacementServer;
import com.zenbezo.messenger.EventCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the replacement server (one per test JVM), the settings that point the app at it,
 * waiting for work that ends on the main looper, and starting and closing the activities a test opens.
 */
public final class Harness {

    private static ReplacementServer server;

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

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

    /** Builds the activity the intent names, runs it to resumed and idles the main looper; closeAll() ends it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            opened.add(c);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the activity the app last asked for; fails if there is none. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    /** Starts the activity the app last asked for. */
    public static Activity startNext() {
        return start(nextStarted());
    }

    /** Opens the route of a host activity with the fragment and extras (name, value pairs) as callers do. */
    public static Activity open(String host, String fragment, Object... extras) {
        Postcard postcard = ARouter.getInstance().build(host).withString("fragment", fragment);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                postcard.withInt((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Long) {
                postcard.withLong((String) extras[i], (Long) extras[i + 1]);
            } else {
                postcard.withString((String) extras[i], (String) extras[i + 1]);
            }
        }
        postcard.navigation();
        return startNext();
    }

    /** The controller that started the activity. */
    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Destroys the started activities, drops the observers their views left with EventCenter and resets ARouter. */
    @SuppressWarnings("unchecked")
    public static void closeAll() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        // the message and user list layouts never remove their login observers: drop them with their screens
        try {
            Field observers = EventCenter.class.getDeclaredField("idToObservers");
            observers.setAccessible(true);
            for (List<?> list : ((Map<String, List<?>>) observers.get(EventCenter.getInstance())).values()) {
                list.removeIf(o -> o instanceof View);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }
}
