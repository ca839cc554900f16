/*
 * Base of the fluent request builders. It gathers protocol, domain, port, path segments, query
 * parameters and headers, assembles them into a URL, and sends the subclass's request through the
 * shared OkHttp client. Each call is registered with Dispatcher under a tag so OkHttp.cancel(tag)
 * can stop it. A Transformer turns the response into a value and may record errors in a shared
 * list: an empty list leads to onSuccess, while a non-empty list or an exception leads to onFail,
 * with onAfter following.
 */
package com.zenbezo.http.okhttp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * T is the concrete builder type, so each chained setter returns the subclass and subclass methods
 * such as addBody stay reachable.
 */
public abstract class RequestBuilder<T extends RequestBuilder> {
    private String protocol = "";
    private String domain = "";
    private String port = "";
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    private List<String> paths = new LinkedList<>();

    /**
     * 添加请求头
     *
     * @param key   key
     * @param value value
     * @return T
     */
    public T addHeader(String key, String value) {
        this.headers.put(key, value);
        return (T) this;
    }

    /**
     * 添加 参数
     *
     * @param key   key
     * @param value value
     * @return T
     */
    public T addParam(String key, String value) {
        this.params.put(key, value);
        return (T) this;
    }


    /**
     * 添加地址
     *
     * @param path 地址
     * @return T
     */
    public T addPath(@NonNull String path) {
        // Only one leading and one trailing slash are stripped and inner slashes stay, so
        // /v1/users/ becomes v1/users.
        if (path.contains("/")) {
            if (path.startsWith("/")) {
                path = path.substring(1);
            }

            if (path.endsWith("/")) {
                path = path.substring(0, path.lastIndexOf("/"));
            }
        }

        paths.add(path);
        return (T) this;
    }

    /**
     * 空代表使用默认地址
     *
     * @param domain 域名
     * @return T
     */
    public T domain(String domain) {
        // Strips one trailing slash, so host/ and host give the same URL; a null domain throws.
        this.domain = domain.endsWith("/") ? domain.substring(0, domain.lastIndexOf("/")) : domain;
        return (T) this;
    }

    /**
     * 异步请求, 同 {@link #enqueueOnMain(Object, Callback, Transformer)} <br/>
     * 使用 {@link OkHttp#cancel(Object tag)} 取消请求 <br/>
     *
     * @param tag         请求 tag、若为null 则采用默认 tag
     * @param callback    回调
     * @param transformer 解析
     */
    public void enqueue(Object tag, Callback callback, Transformer transformer) {
        enqueueOnMain(tag, callback, transformer);
    }

    /**
     * 异步请求 <br/>
     * 使用 {@link OkHttp#cancel(Object tag)} 取消请求 <br/>
     * <p>
     * onBefore 在调用线程执行, 其余回调在 OkHttp 的请求线程执行
     *
     * @param tag         请求 tag、若为null 则采用默认 tag
     * @param callback    回调
     * @param transformer 解析
     */
    public void enqueueOnCurrent(@Nullable Object tag,
                                 Callback callback,
                                 Transformer transformer) {

        final Object tagFinal = ensureTagNotNull(tag);

        final List<Error> errors = new ArrayList<>();
        // onBefore runs synchronously on the caller's thread before the call is even created, so
        // it comes before every other callback.
        callback.onBefore();
        // getOkHttpClient throws if OkHttp.init was never called; build() supplies the subclass's
        // request.
        Call call = OkHttp.getOkHttpClient().newCall(build());
        // Attaching before enqueue lets OkHttp.cancel(tag) reach the call as soon as this method
        // returns; each outcome detaches it again.
        Dispatcher.attachCall(tagFinal, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Dispatcher.detachCall(tagFinal, call);
                errors.add(new Error(e.getClass().getSimpleName(), e.getMessage()));
                callback.onFail(errors);
                callback.onAfter();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Dispatcher.detachCall(tagFinal, call);
                try {
                    // The transformer can report a failure by adding to errors while still
                    // returning a value; that value is then discarded and onFail gets the list.
                    final Object transformed = transformer.transform(response, errors);
                    if (errors.isEmpty()) {
                        callback.onSuccess(transformed);
                    } else {
                        callback.onFail(errors);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (errors.isEmpty()) {
                        // Error.DEFAULT is added only when nothing was recorded, so the
                        // transformer's own errors take precedence. This branch also catches
                        // exceptions thrown by onSuccess.
                        errors.add(Error.DEFAULT);
                    }
                    callback.onFail(errors);
                }
                // Frees the connection, also when the transformer left the body unread.
                response.close();
                callback.onAfter();
            }
        });

    }


    /**
     * 异步请求 <br/>
     * 所有回调都在 MainLooper 中执行 <br/>
     * 使用 {@link OkHttp#cancel(Object tag)} 取消请求 <br/>
     *
     * @param tag         请求 tag、若为null 则采用默认 tag
     * @param callback    回调
     * @param transformer 解析
     */
    public void enqueueOnMain(@Nullable Object tag, final Callback callback, final Transformer transformer) {

        final Object tagFinal = ensureTagNotNull(tag);

        // onBefore is posted before the call is enqueued, which puts it ahead of the later posts
        // on the same main handler, so it still runs first.
        Dispatcher.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });

        final List<Error> errors = new ArrayList<>();

        Call call = OkHttp.getOkHttpClient().newCall(build());
        Dispatcher.attachCall(tagFinal, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Dispatcher.detachCall(tagFinal, call);

                Dispatcher.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The error is built on the main thread inside the posted runnable, and
                        // onFail and onAfter follow in the same run.
                        errors.add(new Error(e.getClass().getSimpleName(), e.getMessage()));
                        callback.onFail(errors);
                        callback.onAfter();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Dispatcher.detachCall(tagFinal, call);
                try {
                    // Transformation, including reading the body, happens on OkHttp's thread; only
                    // the result and the callbacks move to the main thread.
                    final Object transformed = transformer.transform(response, errors);
                    Dispatcher.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (errors.isEmpty()) {
                                callback.onSuccess(transformed);
                            } else {
                                callback.onFail(errors);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    if (errors.isEmpty()) {
                        errors.add(Error.DEFAULT);
                    }
                    Dispatcher.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(errors);
                        }
                    });
                }
                // The transformer is done with the body; closing it frees the connection.
                response.close();

                // onAfter is posted after the success or failure post, so the main thread sees it
                // last.
                Dispatcher.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                    }
                });
            }
        });

    }

    public T http() {
        this.protocol = "http";
        return (T) this;
    }

    public T https() {
        this.protocol = "https";
        return (T) this;
    }

    public T port(String port) {
        this.port = port;
        return (T) this;
    }

    /**
     * Only exact lowercase http or https are accepted; any other value, null included, throws.
     */
    public T protocol(String protocol) {
        if ("http".equals(protocol)) {
            return http();
        } else if ("https".equals(protocol)) {
            return https();
        } else {
            throw new IllegalArgumentException("不支持的 http 协议");
        }
    }

    /**
     * Each stored header is added once, and because headers is a map, a repeated addHeader key
     * keeps only its last value.
     */
    protected Request.Builder buildHeaders(Request.Builder builder) {
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    protected String buildUrl() {
        String url = buildProtocolDomainPort();
        url += buildPaths();
        url += buildParams();
        return url;
    }

    private String buildPaths() {
        if (paths.isEmpty()) {
            return "";
        } else {
            StringBuffer stringBuffer = new StringBuffer("/");
            for (String path : paths) {
                stringBuffer.append(path).append("/");
            }
            // The slash after the last segment is removed, so segments a and b give /a/b.
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("/"));
            return stringBuffer.toString();
        }

    }

    private String buildParams() {
        if (params.isEmpty()) {
            return "";
        } else {
            StringBuffer stringBuffer = new StringBuffer("?");
            // Parameters follow HashMap order, so their order in the URL is not fixed. Values are
            // percent-encoded, so spaces, '&', '=' and non-ASCII text stay within their value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys are appended as given, without encoding.
                stringBuffer.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("&"));
            return stringBuffer.toString();
        }
    }


    private String buildProtocolDomainPort() {

        String protocolDomainPort;

        // Port only applies with an explicit protocol and domain; otherwise the whole OkHttp
        // default is used and port is ignored.
        if (!TextUtils.isEmpty(protocol) && !TextUtils.isEmpty(domain)) {
            protocolDomainPort = protocol + "://" + domain;
            protocolDomainPort = TextUtils.isEmpty(port) ? protocolDomainPort : protocolDomainPort + ":" + port;
        } else {
            protocolDomainPort = OkHttp.defaultProtocolDomainPort;
        }
        return protocolDomainPort;
    }

    /**
     * Subclasses set the method and body; a new request is built on each enqueue.
     */
    abstract Request build();

    /**
     * Null becomes Dispatcher's shared default tag, so all untagged requests share one entry.
     */
    private Object ensureTagNotNull(Object tag) {
        return tag != null ? tag : Dispatcher.defaultTag;
    }


}
