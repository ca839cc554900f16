/*
 * Builds Retrofit service proxies and keeps one per interface in a static map, so later create
 * calls return the same object. A config passed to create wins; otherwise the static config is
 * used, and it is reset to the default if it had been set to null.
 */
package com.zenbezo.http.retrofit;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class ServiceFactory {
    private static Map<String, Object> services = new HashMap<>();
    private static RetrofitConfig config = RetrofitConfig.defaultConfig;

    public static void setConfig(RetrofitConfig config) {
        ServiceFactory.config = config;
    }

    public static <T> T create(Class<? extends T> service, @Nullable RetrofitConfig config) {
        if (config == null) {
            if (ServiceFactory.config == null) {
                ServiceFactory.config = RetrofitConfig.defaultConfig;
            }
            config = ServiceFactory.config;
        }

        Object instance;
        // The cache is keyed by class name only, so a later call with a different config still
        // gets the instance built with the first config.
        if (!services.containsKey(service.getName())) {

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(config.baseUrl)
                    .addConverterFactory(config.converterFactory);

            if (config.okHttpClient != null) {
                builder.client(config.okHttpClient);
            }

            Retrofit retrofit = builder.build();

            instance = retrofit.create(service);

            services.put(service.getName(), instance);
        } else {
            instance = services.get(service.getName());
        }
        return (T) instance;
    }
}
