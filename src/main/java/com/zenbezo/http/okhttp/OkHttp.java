package com.zenbezo.http.okhttp;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttp {

    static String defaultProtocolDomainPort;

    private static OkHttpClient okHttpClient;


    /**
     * init OkHttpClient
     * 只设置了连接和读取超时
     *
     * @param protocolDomainPort 协议, 域名, 端口 比如 http://host:port/
     */
    public static void init(@NonNull String protocolDomainPort) {
        // Only connect and read timeouts are set, 10 s each; everything else uses OkHttp defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        OkHttp.init(okHttpClient, protocolDomainPort);
    }

    /**
     * init OkHttpClient
     *
     * @param okHttpClient       指定的 okhttpclient
     * @param protocolDomainPort 请求协议域名端口 比如 http://host:port
     */
    public static void init(OkHttpClient okHttpClient, @NonNull String protocolDomainPort) {
        OkHttp.okHttpClient = okHttpClient;
        OkHttp.defaultProtocolDomainPort = protocolDomainPort.endsWith("/") ? protocolDomainPort.substring(0, protocolDomainPort.lastIndexOf("/")) : protocolDomainPort;
    }


    /**
     * Get
     *
     * @return get
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Post
     *
     * @return post
     */
    public static PostBuilder post() {
        return new PostBuilder();
    }


    /**
     * 获取 okhttpClient
     *
     * @return OkhttpClient 实例
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Both enqueue paths reach this first, so requests fail here until init has run.
            throw new RuntimeException("使用前使用初始化OkHttp#init() OkHttpClient");
        }
        return okHttpClient;
    }


    /**
     * 根据 tag 取消请求
     *
     * @param tag 对应 tag
     */
    public static void cancel(Object tag) {
        Dispatcher.cancel(tag);
    }

}
