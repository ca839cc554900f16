/*
 * Runs a Geetest slider captcha for one scenario and reports the outcome to a GtUser. The
 * constructor gets the SDK instance and installs a listener. That listener forwards errors and
 * dismissals, and parses a successful result into a GtResult. start() fetches the registration
 * JSON from v1/captcha/ with the scenario parameter and hands it to the SDK; a failed request is
 * reported with the first error's message. cancel() aborts work but keeps the object reusable,
 * while stop() also detaches the listener and clears context and gtUser.
 */
package com.galbetor.app.basic.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.geetest.gt3unbindsdk.GT3GeetestUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.JsonTransformer;
import com.zenbezo.http.okhttp.OkHttp;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Validator {

    /**
     * Scenario values callers can pass to the constructor; the class itself only forwards whatever
     * scenario string it receives.
     */
    public static final String LOGIN = "login";
    public static final String SMS   = "sms";

    /**
     * Obtained from GT3GeetestUtils.getInstance(context) and shared by the listener, start(),
     * cancel() and stop().
     */
    private GT3GeetestUtils gt3GeetestUtils;
    private Context         context;
    /**
     * Receives the outcomes; stop() sets it to null.
     */
    private GtUser          gtUser;
    /**
     * Sent unchanged as the scenario query parameter by start().
     */
    private String          scenario;

    public Validator(@NonNull Context context, @NonNull GtUser gtUser, String scenario) {
        this.context = context;
        this.gtUser = gtUser;
        this.scenario = scenario;


        // These SDK calls run at construction with empty arguments; the real registration data
        // reaches the SDK only later, in start()'s success callback.
        gt3GeetestUtils = GT3GeetestUtils.getInstance(context);
        gt3GeetestUtils.getISonto();
        gt3GeetestUtils.getGeetest("", "", null);

        gt3GeetestUtils.setGtListener(new GT3GeetestUtils.GT3Listener() {


            // Returns null; start() pushes the first-step JSON to the SDK itself through
            // gtSetApi1Json.
            @Override
            public Map<String, String> captchaApi1() {
                //滑动验证第一步ouath、gt、challenge的值

                return null;
            }

            @Override
            public void gt3DialogOnError(String error) {//返回错误

                gtUser.onGtFail(error);

            }

            // Closing and cancelling the dialog both map to onGtCancel, so GtUser cannot tell them
            // apart.
            @Override
            public void gt3CloseDialog() {//极验关闭回调
                gtUser.onGtCancel();
            }

            @Override
            public void gt3CancelDialog() {
                gtUser.onGtCancel();
            }

            @Override
            public void rege_21() {

            }

            @Override
            public void gtOnClick(boolean onclick) {

            }

            // A false status is ignored, so in that case GtUser hears nothing from this callback.
            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                //通过回调传回最终验证结果 ,可能返回的验证字符串为空,为失败情况,需要再次验证或者自定义显示失败原因
                if (status) {
                    // The SDK is finished before the result is parsed and reported.
                    gt3GeetestUtils.gt3TestFinish();
                    // Gson fills challenge, validate and code from the geetest_* keys, and check
                    // stays "1" unless the JSON has a key literally named check. A null or empty
                    // result string yields null, which takes the failure branch.
                    GtResult gtResult = new Gson().fromJson(result, GtResult.class  );
                    if (gtResult == null) {
                        gtUser.onGtFail("验证失败");
                    } else {
                        gtUser.onGtSuccess(gtResult);
                    }
                }
            }

            @Override
            public void gt3DialogReady() {

            }

            @Override
            public boolean gtSetIsCustom() {
                //是否自定义
                return true;
            }

            @Override
            public void gt3FirstGo() {
            }

            @Override
            public void gt3FirstResult(JSONObject result) {
                //api1提交的返回结果
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                //二次验证所需数据
                return null;
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
            }
            @Override
            public void gt3AjaxResult(String result) {

            }

            @Override
            public void gt3GetDialogResult(String result) {

            }

        });


    }

    public void start() {
        OkHttp.get().addPath("v1/captcha/")
                .addParam("scenario", scenario)
                .enqueueOnMain(context, new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // canWork is called before the fetched JSON is handed over through
                        // gtSetApi1Json.
                        gt3GeetestUtils.canWork("", context);
                        gt3GeetestUtils.gtSetApi1Json(jsonObject);
                    }

                    @Override
                    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                        // The default message is kept when the error list is empty. Otherwise only
                        // the first error's message is reported, even if several came back.
                        String msg = "初始化极验失败";
                        if (!errors.isEmpty()) {
                            com.zenbezo.http.okhttp.Error error = errors.get(0);
                            msg = error.getMessage();
                        }
                        gtUser.onGtFail(msg);
                    }
                }, new JsonTransformer());

    }


    /**
     * Aborts the request tied to context and the SDK's tasks, but keeps the listener, context and
     * gtUser, so start() can be called again.
     */
    public void cancel() {
        OkHttp.cancel(context);
        gt3GeetestUtils.cancelAllTask();
        gt3GeetestUtils.gt3TestFinish();
    }

    /**
     * Same teardown as cancel() plus detaching the listener and dropping context and gtUser. After
     * this, start() would pass a null context.
     */
    public void stop() {
        OkHttp.cancel(context);
        gt3GeetestUtils.setGtListener(null);
        gt3GeetestUtils.gt3TestFinish();
        gt3GeetestUtils.cancelAllTask();
        context = null;
        gtUser = null;
    }

    /**
     * onGtSuccess receives a parsed result, onGtFail a message, and onGtCancel a closed or
     * cancelled dialog.
     */
    public interface GtUser {
        void onGtSuccess(@NonNull GtResult result);

        void onGtFail(String error);

        void onGtCancel();
    }

    /**
     * Parsed captcha result; the KEY_* constants name its JSON keys, and KEY_CHECK is not used as
     * a serialized name.
     */
    public static class GtResult {
        public static final String KEY_CHALLENGE = "geetest_challenge";
        public static final String KEY_VALIDATE  = "geetest_validate";
        public static final String KEY_CHECK     = "geetest_check";
        public static final String KEY_CODE   = "geetest_seccode";


        @SerializedName(KEY_CHALLENGE)
        private String challenge;
        @SerializedName(KEY_VALIDATE)
        private String validate;
        @SerializedName(KEY_CODE)
        private String code;
        /**
         * Defaults to "1"; Gson keeps that value because the implicit no-argument constructor runs
         * field initializers before fields are filled.
         */
        private String check = "1";

        public String getChallenge() {
            return challenge;
        }

        public String getCheck() {
            return check;
        }

        public void setChallenge(String challenge) {
            this.challenge = challenge;
        }

        public String getValidate() {
            return validate;
        }


        public void setCheck(String check) {
            this.check = check;
        }

        public void setValidate(String validate) {
            this.validate = validate;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
