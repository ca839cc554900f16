/*
 * Handles the global parameters JSON: stores "cdn-ext" locally and queues a TemplateTask when the
 * response announces a newer template with a URL.
 */
package com.galbetor.app.main.api;

import android.text.TextUtils;

import com.galbetor.app.main.TemplateTask;
import com.zenbezo.commons.LocalStorage;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.task.TaskManager;

import java.util.List;

import org.json.JSONObject;

class Config extends Callback<JSONObject> {

    @Override
    public void onSuccess(JSONObject response) {
        String cdnExt = response.optString("cdn-ext");
        LocalStorage.getInstance().put("cdn-ext", cdnExt);

        int templateVersionNew = response.optInt("client-templateVersion", 0);
        int templateVersionOld = LocalStorage.getInstance().getInt("client-templateVersion", 0);
        String templateUrl = response.optString("client-templateUrl");
        // Only a strictly higher version with a non-empty URL queues the task: stored 3 with
        // response 4 queues it, but response 3 does not.
        if(templateVersionNew > templateVersionOld && !TextUtils.isEmpty(templateUrl)) {

            TaskManager.addTask(new TemplateTask(templateUrl, templateVersionNew));
        }
    }

    @Override
    public void onFail(List<Error> error) {

    }
}
