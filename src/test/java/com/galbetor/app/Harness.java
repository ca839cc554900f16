/*
 * Drives the app under Robolectric against one local replacement server. start boots the server
 * and sets the galbetor.api system properties to its base URL. idleUntil runs the main looper
 * until a condition holds. await turns a callback request into a returned value. start, open and
 * startNext build activities whose controllers stay in a shared list until closeAll destroys them.
 * All state is static and lasts for the whole test JVM, so start has to run before the app is
 * created and closeAll after each test.
 */
package com.galbetor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.basic.App;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.util.Validator;
import com.galbetor.stubs.server.ReplacementServer;
import com.google.gson.Gson;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.OkHttp;

import okhttp3.Interceptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the replacement server (one per test JVM), the settings that point the app at it,
 * waiting for work that ends on the main looper (a request's result, a login), starting and closing the activities a
 * test opens, and reading their views.
 */
public final class Harness {

    /**
     * Made on the first start call and reused after that, so every test class in the JVM talks to
     * the same base URL.
     */
    private static ReplacementServer server;

    /**
     * Controllers of the activities built by start, in order; controllerOf searches this list and
     * closeAll empties it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Harness() {
    }

    /** Starts the server once and points the app's settings at it; call in @BeforeClass, before the app starts. */
    public static synchronized ReplacementServer start() {
        // as on a device: Retrofit then calls back on the main thread
        System.setProperty("java.vm.name", "Dalvik");
        // Only the first call creates the server; later calls just write the same properties
        // again.
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Both the normal and the dev API URL point at the one server, so either choice reaches
        // it.
        System.setProperty("galbetor.api.url", server.baseUrl());
        System.setProperty("galbetor.api.dev.url", server.baseUrl());
        return server;
    }

    /**
     * Goes through start, so a caller that skipped it still gets a running server and the
     * properties set.
     */
    public static ReplacementServer server() {
        return start();
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the looper's clock only moves while it is
        // idled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the paused main looper's clock on by 20 ms and runs the messages that became
            // due, delayed ones included.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that is already true
            // returns on the first pass; fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The real sleep gives request threads time to work; together with the 20 ms idle
                // it keeps the looper clock close to real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Makes the request with a callback and waits for its result; fails if the request reaches onFail. */
    public static <T> T await(Consumer<Callback<T>> request) {
        // Lists, because locals captured by the anonymous callback must be effectively final; an
        // empty list means that callback has not fired yet.
        List<T> got = new ArrayList<>();
        List<List<Error>> failed = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void onSuccess(T t) {
                got.add(t);
            }

            @Override
            public void onFail(List<Error> errors) {
                failed.add(errors);
            }
        });
        // Both callbacks count as the end, so a failing request does not hang until the timeout.
        idleUntil(() -> !got.isEmpty() || !failed.isEmpty());
        if (!failed.isEmpty()) {
            // The first error's message becomes the assertion message; an empty error list gives
            // "request failed".
            throw new AssertionError(failed.get(0).isEmpty() ? "request failed" : failed.get(0).get(0).getMessage());
        }
        // A success that carries null also fails the test.
        assertNotNull("a result", got.get(0));
        return got.get(0);
    }

    /** Logs in through Http.login, then takes Http.getProfile into LoginUser; fails if either request fails. */
    public static void login(String username, String password) {
        // A fixed captcha result built with Gson, so the test needs no verification screen.
        Validator.GtResult gt = new Gson().fromJson(
                "{\"geetest_challenge\":\"c\",\"geetest_validate\":\"v\",\"geetest_seccode\":\"s\"}", Validator.GtResult.class);
        // The login callback has to report true before the profile is requested and stored in
        // LoginUser.
        assertTrue(Harness.<Boolean>await(callback -> Http.login(gt, username, password, callback)));
        LoginUser.getInstance().updateWith(Harness.<LoginUser>await(Http::getProfile));
    }

    /** Fetches the article as the lists do, which stores it; fails if the request fails. */
    public static Article fetchArticle(long aid) {
        // Fully qualified because the imported Http is the account one.
        return await(callback -> com.galbetor.app.content.api.Http.getArticle(null, aid, callback));
    }

    /** Sends the app's OkHttp requests through the interceptor from now on, until the app starts again. */
    public static void intercept(Interceptor interceptor) {
        // Rebuilds the client from the current one plus the interceptor and initialises OkHttp
        // again with the app's API URL. The new builder keeps the existing interceptors, so
        // calling this twice stacks two.
        OkHttp.init(OkHttp.getOkHttpClient().newBuilder().addInterceptor(interceptor).build(), App.getApiUrl());
    }

    /** Builds the activity the intent names, runs it to resumed and idles the main looper; closeAll() ends it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name an explicit component; for an implicit intent getComponent is
            // null and this throws.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the activity visible.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            // Recorded before the idle, so closeAll still ends the activity if a later step fails.
            opened.add(c);
            // Work posted during start-up runs before the test reads any views.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the activity the app last asked for; fails if there is none. */
    public static Intent nextStarted() {
        // Taking the intent also removes it from Robolectric's record, so the next call gets a
        // different intent or null.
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
        // Every route gets the fragment path as its fragment extra. Extras come as name-value
        // pairs, so an odd count throws ArrayIndexOutOfBoundsException on the last name.
        Postcard postcard = ARouter.getInstance().build(host).withString("fragment", fragment);
        for (int i = 0; i < extras.length; i += 2) {
            // Integer and Long keep their types; any other value is cast to String, so for example
            // a Boolean throws ClassCastException.
            if (extras[i + 1] instanceof Integer) {
                postcard.withInt((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Long) {
                postcard.withLong((String) extras[i], (Long) extras[i + 1]);
            } else {
                postcard.withString((String) extras[i], (String) extras[i + 1]);
            }
        }
        // Under Robolectric the resulting activity start is only recorded, so startNext builds
        // that activity.
        postcard.navigation();
        return startNext();
    }

    /** The controller that started the activity. */
    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        // Matches by identity against the recorded controllers.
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the shown, non-empty text views under view; with onScreen, only of those inside the window. */
    public static List<String> texts(View view, boolean onScreen) {
        List<String> out = new ArrayList<>();
        // isShown needs the view and all its ancestors to be visible. With onScreen set,
        // getGlobalVisibleRect also needs some part of the view inside the window.
        if (view instanceof TextView && view.isShown() && (!onScreen || view.getGlobalVisibleRect(new Rect()))
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first, so the texts come in layout order, each parent before its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
            }
        }
        return out;
    }

    /** The view of a list's row, scrolled into the list first. */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and the holder exists only after the looper has
        // run that layout, hence the wait.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Destroys the started activities that a test has not destroyed itself, and resets ARouter. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> c : opened) {
            // Activities that a test already destroyed are skipped, so each lifecycle step runs
            // once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Clearing the list keeps controllers from one test out of the next test's controllerOf
        // and closeAll.
        opened.clear();
        // ARouter's destroy only takes effect in debug mode, so debug is switched on first, which
        // resets the routing state for the next test.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }
}
