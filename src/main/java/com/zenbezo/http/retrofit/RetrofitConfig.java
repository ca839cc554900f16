/*
 * Mutable settings for building Retrofit services, with one shared static default whose converter
 * factory wraps a fresh Gson; ServiceFactory reads the public fields directly.
 */
package com.zenbezo.http.retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class RetrofitConfig {
    public static RetrofitConfig defaultConfig = new RetrofitConfig();
    public String baseUrl = "";
    public retrofit2.Converter.Factory converterFactory = new ConverterFactory(new Gson());
    public long connectTimeout = 10 * 1000;
    public long readTimeout = 10 * 1000;
    public OkHttpClient okHttpClient = null;
}
