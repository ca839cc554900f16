/*
 * Reads only the answer's data object and saves a fetched build as update.apk in the external
 * cache, then shows a toast; unlike Pgyer's SDK, it never opens the installer, and a failed
 * download is only logged.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.zenbezo.http.okhttp.OkHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Stand-in for Pgyer's UpdateManagerListener (com.pgyersdk.update): told whether the distribution service has a
 * newer build; its helpers read the service's answer and fetch a build's file.
 */
public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** The answer's "data" object: the build number, the file's address and the release note. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return new AppBean(data.optString("buildVersionNo"), data.optString("downloadURL"),
                    data.optString("buildUpdateDescription"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Fetches the build's file into the app's external cache folder in the background. */
    public static void startDownloadTask(final Activity activity, final String downloadUrl) {
        final File dest = new File(activity.getExternalCacheDir(), "update.apk");
        OkHttp.getOkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("PgyUpdateManager", "download failed: " + downloadUrl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (BufferedSink sink = Okio.buffer(Okio.sink(dest))) {
                    sink.writeAll(response.body().source());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "新版本已下载", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
