/*
 * Reports no update both for a failed request and for an answer lacking code 0 or
 * data.buildVersionNo.
 */
package com.pgyersdk.update;

import android.app.Activity;

import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.okhttp.JsonTransformer;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Pgyer's PgyUpdateManager (com.pgyersdk.update): asks the distribution service (the replacement
 * server's apiv2/app/check, at the app's API base) for the newest build of the app key and reports
 * an update (with the answer) or none to the listener.
 */
public class PgyUpdateManager {

    /**
     * Ignored here; Pgyer uses it to force the update.
     */
    public static void setIsForced(boolean forced) {
    }

    public static void register(Activity activity, String appKey, final UpdateManagerListener listener) {
        OkHttp.get().addPath("apiv2/app/check").addParam("appKey", appKey)
                .enqueueOnMain(activity, new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject answer) {
                        if (answer.optInt("code", -1) == 0
                                && answer.optJSONObject("data") != null
                                && answer.optJSONObject("data").has("buildVersionNo")) {
                            listener.onUpdateAvailable(answer.toString());
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }

                    @Override
                    public void onFail(List<Error> errors) {
                        listener.onNoUpdateAvailable();
                    }
                }, new JsonTransformer());
    }
}
