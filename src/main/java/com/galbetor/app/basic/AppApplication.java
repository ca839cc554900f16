/*
 * Sets up shared services once per process, in order: the application context, then one OkHttp
 * client used by both the OkHttp wrapper and Retrofit's defaults, then the server and folder
 * values in Constant, and finally the database and router. The API URL is read only here, so a
 * later setDev change applies on the next start.
 */
package com.galbetor.app.basic;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.account.api.Authorizer;
import com.galbetor.app.content.db.Database;
import com.zenbezo.base.ApplicationContext;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.retrofit.RetrofitConfig;
import com.zenbezo.imagecache.ImageManagerConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's Application: sets up the shared parts before the first screen.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance works for anything called later in this method.
        instance = this;
        // Must come before App.getExternalCacheDirectory below, which reads the context registered
        // here.
        ApplicationContext.init(this);

        String api = App.getApiUrl();
        // One client with 10-second connect and read timeouts is shared by the OkHttp wrapper and
        // Retrofit. Every request through it passes the Authorizer interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Authorizer())
                .build();
        OkHttp.init(client, api);
        // Retrofit requires a base URL ending in '/', so one is appended to the stored value.
        RetrofitConfig.defaultConfig.baseUrl = api + "/";
        RetrofitConfig.defaultConfig.okHttpClient = client;
        Constant.HTTPS_API_HOST = api;

        Constant.EXTERNAL_CACHE_DIR = App.getExternalCacheDirectory();
        File templateDir = getExternalFilesDir("template");
        // Uses a template folder in internal storage when external storage is unavailable.
        Constant.EXTERNAL_TEMPLATE_DIR = (templateDir != null ? templateDir : new File(getFilesDir(), "template")).getAbsolutePath();
        ImageManagerConfig.cacheDirPath = Constant.EXTERNAL_CACHE_DIR + File.separator + "images";

        Database.init(this);
        ARouter.init(this);
    }
}
