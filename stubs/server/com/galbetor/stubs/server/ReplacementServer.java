/*
 * Serves HTTP on the loopback address through a daemon pool of four threads. Each exchange goes
 * through handle, which parses it into a Req and routes it through Api while holding the Store's
 * monitor. That lock makes requests run one at a time against the shared state, and reset and
 * lastSmsCode take the same lock. Any exception becomes a 500 JSON error. A Resp with no body is
 * sent with no content length and no Content-Type header. Req splits the path into segments and
 * reads the bearer token. It keeps a '+' in the raw query as a literal plus, and fills form and
 * files from either a urlencoded or a multipart body.
 */
package com.galbetor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's REST server, which can't be had: serves the routes that the app's api
 * classes call from its own state (seed.json beside this class, then what requests change), plus
 * the placeholder images and the page template under /static and a small Pgyer-like build service
 * under /apiv2. Binds the loopback address only. SMS codes go to System.out.
 */
public class ReplacementServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final Store store;
    private boolean verbose;

    private ReplacementServer(HttpServer http, ExecutorService pool) throws IOException {
        this.http = http;
        this.pool = pool;
        this.store = new Store(baseUrl());
        this.api = new Api(store);
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static ReplacementServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        final ReplacementServer server = new ReplacementServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Reloads the seed and drops what requests changed (users, tokens, comments, likes, ...). */
    public void reset() {
        synchronized (store) {
            try {
                store.load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The last SMS code "sent" to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = start(port);
        server.verbose = true;
        System.out.println("Replacement server listening on " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = Req.parse(ex);
            synchronized (store) {
                resp = api.route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, Api.error(500, "Internal Server Error", String.valueOf(e)));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
        }
        if (resp.body == null) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.status, resp.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
        }
        ex.close();
    }

    /** One uploaded file of a multipart body. */
    static class Part {
        String filename;
        byte[] data;
    }

    /** A parsed request: path segments, query, form fields (urlencoded or multipart) and files. */
    static class Req {
        String method;
        String[] seg;
        String token;
        final Map<String, List<String>> query = new HashMap<>();
        final Map<String, List<String>> form = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            r.seg = path.replaceAll("^/+|/+$", "").split("/+");
            // query values come raw from the client: a '+' is a plus there, not a space
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q.replace("+", "%2B"), r.query);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                r.token = auth.substring(7).trim();
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                r.parseMultipart(body, type);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.form);
            }
            return r;
        }

        static void parseForm(String s, Map<String, List<String>> into) throws UnsupportedEncodingException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                add(into, decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** Percent-decodes; text that is not well encoded is kept as it came. */
        static String decode(String s) throws UnsupportedEncodingException {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        static <T> void add(Map<String, List<T>> map, String k, T v) {
            map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        void parseMultipart(byte[] body, String type) throws UnsupportedEncodingException {
            String boundary = type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    Part p = new Part();
                    p.filename = filename;
                    p.data = data;
                    add(files, name, p);
                } else if (name != null) {
                    add(form, name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** A form field, else a query parameter; null when absent. */
        String p(String name) {
            List<String> v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The first file sent under this name, or null. */
        Part file(String name) {
            List<Part> v = files.get(name);
            return v == null ? null : v.get(0);
        }

        boolean has(String name) {
            return p(name) != null;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** Path segment i, or "" past the end. */
        String s(int i) {
            return i < seg.length ? seg[i] : "";
        }

        boolean is(String method, String... path) {
            if (!this.method.equals(method) || seg.length != path.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                if (!"*".equals(path[i]) && !path[i].equals(seg[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    static class Resp {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        int status;
        String type;
        byte[] body;

        static Resp json(int status, JsonElement json) {
            Resp r = new Resp();
            r.status = status;
            r.type = "application/json; charset=UTF-8";
            r.body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(int status, String type, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp noContent() {
            Resp r = new Resp();
            r.status = 204;
            return r;
        }
    }
}
