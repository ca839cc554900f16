/*
 * Tests the OkHttp request builders and callbacks against a JDK HttpServer on a free loopback
 * port, created fresh for each test, with OkHttp.init pointed at it. /v1/echo answers
 * "method|decoded query|Content-Type|body", /v1/fail answers 422 with a JSON error array, and
 * /v1/slow blocks on a latch so that cancel can reach a call in flight. Recorder stores what each
 * callback received and whether every callback ran on the main looper. await waits for onAfter and
 * asserts that everything ran on the main thread.
 */
package com.zenbezo.http.okhttp;

import android.os.Looper;

import com.galbetor.app.Harness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The OkHttp wrapper against a loopback server that echoes what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpTest {

    private HttpServer server;
    /**
     * slowRequestArrived tells the test that the slow request has reached the server; releaseSlow
     * holds that handler for up to 5 s.
     */
    private final CountDownLatch slowRequestArrived = new CountDownLatch(1);
    private final CountDownLatch releaseSlow = new CountDownLatch(1);

    /** Records the calls a request made and whether they ran on the main thread. */
    static class Recorder<T> extends Callback<T> {
        T result;
        List<Error> errors;
        boolean after;
        boolean allOnMain = true;

        private void check() {
            // Because of &=, a single callback off the main looper leaves allOnMain false for
            // good.
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(T t) {
            check();
            result = t;
        }

        @Override
        public void onFail(List<Error> errors) {
            check();
            this.errors = errors;
        }

        @Override
        public void onAfter() {
            check();
            after = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // the query's parameters, each decoded on its own and joined by "; "
            String query = exchange.getRequestURI().getRawQuery();
            List<String> params = new ArrayList<>();
            // The raw query is split on & before decoding, so an & that the client encoded stays
            // inside its value; "keyword=新闻 AT&T a=b" coming back whole proves that & and = were
            // escaped.
            for (String param : query == null ? new String[0] : query.split("&")) {
                params.add(URLDecoder.decode(param, "UTF-8"));
            }
            // A missing query or Content-Type header prints as "null", which is what the GET and
            // POST assertions expect.
            respond(exchange, 200, exchange.getRequestMethod() + "|" + (query == null ? null : String.join("; ", params))
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body);
        });
        server.createContext("/v1/fail", exchange ->
                respond(exchange, 422, "[{\"resource\":\"phone\",\"code\":\"invalid\",\"message\":\"手机号错误\"}]"));
        server.createContext("/v1/slow", exchange -> {
            slowRequestArrived.countDown();
            try {
                // The timed wait keeps a handler from blocking forever if a test never releases
                // it.
                releaseSlow.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            respond(exchange, 200, "{}");
        });
        server.start();
        OkHttp.init("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // Releasing the latch here frees any handler still blocked, so stop(0) does not leave it
        // waiting.
        releaseSlow.countDown();
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static <T> Recorder<T> await(Recorder<T> recorder) {
        Harness.idleUntil(() -> recorder.after);
        assertTrue(recorder.allOnMain);
        return recorder;
    }

    @Test
    public void getAndPostReachTheServerAndHandTheResultToTheMainThread() throws Exception {
        Recorder<String> get = new Recorder<>();
        // "/v1/echo/" here and "v1/echo" below both reach the echo context, whatever slashes
        // surround the path.
        OkHttp.get().addPath("/v1/echo/").addParam("keyword", "新闻 AT&T a=b").enqueueOnMain(this, get, new StringTransformer());
        assertEquals("GET|keyword=新闻 AT&T a=b|null|", await(get).result);

        Recorder<String> form = new Recorder<>();
        OkHttp.post().addPath("v1/echo").addBody("username", "张三").enqueueOnMain(this, form, new StringTransformer());
        // The form body is UTF-8 percent-encoded, here the encoding of 张三, and is sent with the
        // form-urlencoded type.
        assertEquals("POST|null|application/x-www-form-urlencoded|username=%E5%BC%A0%E4%B8%89", await(form).result);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        // a cropped image saved without an extension goes as bytes of no known type
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write("JPGDATA".getBytes(StandardCharsets.UTF_8));
        }
        Recorder<String> multipart = new Recorder<>();
        OkHttp.post().addPath("v1/echo").addBody("title", "头像").addPart("file", file).addPart("cover", cropped)
                .enqueueOnMain(this, multipart, new StringTransformer());
        String echoed = await(multipart).result;
        assertTrue(echoed, echoed.startsWith("POST|null|multipart/form-data; boundary="));
        // Content-Length 6 is the UTF-8 size of 头像: two characters of three bytes each.
        assertTrue(echoed, echoed.contains("Content-Disposition: form-data; name=\"title\"\r\nContent-Length: 6\r\n\r\n头像"));
        assertTrue(echoed, echoed.contains("Content-Disposition: form-data; name=\"file\"; filename=\"avatar.png\""));
        // The file part's type follows the .png extension.
        assertTrue(echoed, echoed.contains("Content-Type: image/png"));
        assertTrue(echoed, echoed.contains("PNGDATA"));
        assertTrue(echoed, echoed.contains("filename=\"crop\"\r\nContent-Type: application/octet-stream"));
    }

    @Test
    public void aBodyLeftUnreadStillFreesItsConnection() {
        // This transformer reads only the status and never the body, which is what tests the
        // release of the connection.
        Transformer<Boolean> status = (response, errors) -> response.isSuccessful();
        Recorder<Boolean> onMain = new Recorder<>();
        OkHttp.get().addPath("v1/echo").enqueueOnMain(this, onMain, status);
        await(onMain);
        // One idle pooled connection means the unread response still handed its connection back.
        assertEquals(1, OkHttp.getOkHttpClient().connectionPool().idleConnectionCount());

        Recorder<Boolean> onCurrent = new Recorder<>();
        OkHttp.get().addPath("v1/echo").enqueueOnCurrent(this, onCurrent, status);
        // The current-thread variant is waited for directly, without await's main-thread
        // assertion.
        Harness.idleUntil(() -> onCurrent.after);
        assertEquals(1, OkHttp.getOkHttpClient().connectionPool().idleConnectionCount());
    }

    @Test
    public void serverErrorsReachOnFailWithTheirField() {
        // The 422 body is parsed into Error objects, with the "resource" value exposed as the
        // field.
        Recorder<JSONObject> recorder = await(enqueueJson("v1/fail", this));
        assertNull(recorder.result);
        assertEquals("phone", recorder.errors.get(0).getField());
        assertEquals("手机号错误", recorder.errors.get(0).getMessage());
    }

    @Test
    public void cancelStopsTheCallsOfItsTagOnly() throws Exception {
        Object tag = new Object();
        Recorder<JSONObject> cancelled = enqueueJson("v1/slow", tag);
        // Cancelling only after the server has the request makes cancel hit a call that is in
        // flight.
        assertTrue(slowRequestArrived.await(5, TimeUnit.SECONDS));
        OkHttp.cancel(tag);
        await(cancelled);
        assertNull(cancelled.result);
        // A cancelled call still ends in onFail with a single error and then onAfter, and it gets
        // no result.
        assertEquals(1, cancelled.errors.size());

        // Once this latch reaches zero, the next slow request answers "{}" at once.
        releaseSlow.countDown();
        Recorder<JSONObject> other = await(enqueueJson("v1/slow", new Object()));
        // The second call, under a different tag, is untouched by the earlier cancel, and "{}"
        // parses to an empty JSONObject.
        assertEquals(0, other.result.length());
    }

    private Recorder<JSONObject> enqueueJson(String path, Object tag) {
        Recorder<JSONObject> recorder = new Recorder<>();
        OkHttp.get().addPath(path).enqueueOnMain(tag, recorder, new JsonTransformer());
        return recorder;
    }
}
