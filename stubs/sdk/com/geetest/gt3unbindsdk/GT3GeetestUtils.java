// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// No captcha is shown: the challenge the app got from its server comes back as passed.
package com.geetest.gt3unbindsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GT3GeetestUtils {

    private GT3Listener listener;

    private GT3GeetestUtils() {
    }

    public static GT3GeetestUtils getInstance(Context context) {
        return new GT3GeetestUtils();
    }

    public void getISonto() {
    }

    public void getGeetest(String captchaUrl, String validateUrl, Object params) {
    }

    public void setGtListener(GT3Listener listener) {
        this.listener = listener;
    }

    public void canWork(String url, Context context) {
    }

    /**
     * Takes the server's API-1 object ({"success":1,"gt":…,"challenge":…}) and reports the check
     * as passed for that challenge, or an error when there is no challenge.
     */
    public void gtSetApi1Json(JSONObject json) {
        if (listener == null) {
            return;
        }
        String challenge = json == null ? "" : json.optString("challenge");
        if (challenge.isEmpty()) {
            listener.gt3DialogOnError("验证初始化失败");
            return;
        }
        try {
            // The validate is the fixed word passed rather than one Geetest issues for a solved
            // puzzle; the seccode follows Geetest's validate plus |jordan form.
            String validate = "passed";
            JSONObject result = new JSONObject()
                    .put("geetest_challenge", challenge)
                    .put("geetest_validate", validate)
                    .put("geetest_seccode", validate + "|jordan");
            listener.gt3GetDialogResult(true, result.toString());
        } catch (JSONException e) {
            listener.gt3DialogOnError(e.getMessage());
        }
    }

    public void gt3TestFinish() {
    }

    public void cancelAllTask() {
    }

    public interface GT3Listener {
        Map<String, String> captchaApi1();

        void gt3DialogOnError(String error);

        void gt3CloseDialog();

        void gt3CancelDialog();

        void rege_21();

        void gtOnClick(boolean onclick);

        void gt3GetDialogResult(boolean status, String result);

        void gt3DialogReady();

        boolean gtSetIsCustom();

        void gt3FirstGo();

        void gt3FirstResult(JSONObject result);

        Map<String, String> gt3SecondResult();

        void gt3DialogSuccessResult(String result);

        void gt3AjaxResult(String result);

        void gt3GetDialogResult(String result);
    }
}
