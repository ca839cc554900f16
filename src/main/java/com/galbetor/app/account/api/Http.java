/*
 * Wraps the account endpoints of the backend as static calls: each method builds one request,
 * sends it asynchronously and reports through a Callback. Most methods use the OkHttp request
 * builders and hand enqueueOnMain a transformer that reads the response once, returns the result
 * and appends any server errors to the list it is given. logout, getProfile and patchProfile go
 * through the shared Retrofit accountService instead, and sendFeedback calls the raw OkHttp client
 * directly. The login methods write the received token into the LoginUser singleton, and
 * getProfile copies the profile into it; logout later reads that token back. sendVerifyCode yields
 * a token that the methods taking a token and a captcha send back together with the code the user
 * typed.
 */
package com.galbetor.app.account.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.modle.LoginResult;
import com.galbetor.app.account.modle.User;
import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.util.Validator;
import com.zenbezo.http.okhttp.BooleanTransformer;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.okhttp.PostBuilder;
import com.zenbezo.http.okhttp.Transformer;
import com.zenbezo.http.retrofit.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * Every member is static, and the class holds no state of its own beyond the one Retrofit service,
 * so no instance is ever needed.
 */
public class Http {

    /**
     * Picks between the error-array reply and the object reply by the first character alone, so a
     * body with leading whitespace, or an empty body, is treated as an object. The argument must
     * not be null.
     */
    private static boolean isJsonArray(String json) {
        return json.startsWith("[");
    }

    /**
     * Created once when the class is loaded and shared by logout, getProfile and patchProfile, the
     * only methods here that go through Retrofit.
     */
    private static AccountService accountService = ServiceFactory.create(AccountService.class, null);

    /**
     * 快速登录
     *
     * @param token       登录凭证
     * @param phoneNumber 电话号码
     * @param code        验证码
     * @param callback    同步回调
     */
    public static void fastLogin(String token, @NonNull String phoneNumber,
                                 @NonNull String code, Callback<Boolean> callback) {
        // 登录
        OkHttp.post().addPath("v1/fast-login")
                .addBody("phone", phoneNumber)
                .addBody("token", token)
                .addBody("captcha_check", code)
                .enqueueOnMain(null, callback, new BooleanTransformer() {
                    // Called with the finished response. The body string is read once and kept,
                    // because a response body can be consumed only a single time, and the code
                    // then branches on its shape.
                    @Override
                    public Boolean transform(Response response, List<Error> errors)
                            throws IOException {

                        // Every path below assigns this flag before the return, and only the token
                        // check can set it to true.
                        boolean isSuccess;
                        String json = response.body().string();
                        // An array reply holds validation errors, such as a wrong captcha. They
                        // are copied into errors and the result is false.
                        if (isJsonArray(json)) {
                            // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                            isSuccess = false;
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        } else {
                            // The object branch starts as false and turns true only when a token
                            // arrives.
                            isSuccess = false;
                            // token and expiry
                            Gson gson = new Gson();
                            // {"token":"eyJ0...K1s" , "expiry":"0000-00-00 00:00:00"}
                            LoginResult loginResult = gson.fromJson(json, LoginResult.class);
                            // The token goes to setToken before it is checked, so it is passed on
                            // even when it is empty or null.
                            LoginUser.getInstance().setToken(loginResult.getToken());
                            // Example: {"token":"abc","expiry":"..."} gives true, while
                            // {"expiry":"..."} gives false with nothing added to errors, so the
                            // caller sees a failure without a message.
                            if (!TextUtils.isEmpty(loginResult.getToken())) {
                                isSuccess = true;
                            }
                        }

                        return isSuccess;
                    }
                });

    }

    /**
     * 三方登录
     *
     * @param code       authorization code
     * @param authClient 授权方 sina-weibo qq-connect weixin-web ......
     * @param callback   onSuccess :返回登录结果
     */
    public static void thirdLogin(@NonNull String code, @NonNull String authClient, Callback<Boolean> callback) {
        // Same reply handling as fastLogin, but the authorization code and the provider name are
        // sent as GET query parameters.
        OkHttp.get()
                .addPath("v1/authentication/thirdauth")
                .addParam("authclient", authClient)
                .addParam("code", code)
                .enqueueOnMain(null, callback, new BooleanTransformer() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws IOException {
                        boolean isSuccess;
                        String json = response.body().string();
                        /*
                         *[{"resource":"authentication","code":"invalid","message":"认证失败！"}]
                         * {"token":"eyJ0...K1s" , "expiry":"0000-00-00 00:00:00"}
                        **/
                        if (isJsonArray(json)) {
                            // Error arrays, such as a failed authentication, are copied into
                            // errors as they are.
                            isSuccess = false;
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        } else {
                            isSuccess = false;
                            // token and expiry
                            Gson gson = new Gson();
                            // {"token":"eyJ0...K1s" , "expiry":"0000-00-00 00:00:00"}
                            LoginResult loginResult = gson.fromJson(json, LoginResult.class);
                            // As in fastLogin, an object without a token still reaches setToken
                            // and gives false with no error entry.
                            LoginUser.getInstance().setToken(loginResult.getToken());
                            if (!TextUtils.isEmpty(loginResult.getToken())) {
                                isSuccess = true;
                            }
                        }
                        return isSuccess;
                    }
                });
    }

    /**
     * 三方绑定
     *
     * @param code       authorization code
     * @param authClient 授权方 sina-weibo qq-connect weixin-web ......
     * @param callback   成功回调
     */
    public static void thirdBind(@NonNull String code, @NonNull String authClient,
                                 Callback<Boolean> callback) {
        // Binds a third-party account to the signed-in user. The reply is a status object, not the
        // token or error-array shapes that the login calls use.
        OkHttp.get().addPath("v1/user/thirdbind")
                .addParam("authclient", authClient)
                .addParam("code", code)
                .enqueueOnMain(null, callback, new BooleanTransformer() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws IOException {
                        /* {"status":"success/error" ,"message":"*/
                        String json = response.body().string();
                        // Result rules: status success gives true. Status error gives false, plus
                        // one error keyed message when a message is present. A missing or unknown
                        // status, or a body that is not a JSON object, gives false and adds
                        // nothing to errors.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                // The comparisons are written as constant.equals(status), so a
                                // status that is null as a string still only fails to match.
                                if ("success".equals(status)) {
                                    return true;
                                } else if ("error".equals(status)) {
                                    if (jsonObject.has("message")) {
                                        // 医院已经绑定该微信号。
                                        Error error = new Error("message", jsonObject.getString("message"));
                                        errors.add(error);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and control falls through to the
                            // false result below.
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
    }

    /**
     * 三方解绑
     *
     * @param authClient 授权方 sina-weibo qq-connect weixin-web ......
     * @param callback   成功回调
     */
    public static void thirdUnbind(@NonNull String authClient, Callback<Boolean> callback) {
        // Unlike thirdLogin and thirdBind, the provider goes out under the query key clientId, and
        // no authorization code is sent.
        OkHttp.get().addPath("v1/user/thirdunbind")
                .addParam("clientId", authClient)
                .enqueueOnMain(null, callback, new BooleanTransformer() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws IOException {
                        /* {"status":"success/error" ,"message":"*/
                        String json = response.body().string();
                        // Status parsing is the same as in thirdBind: success gives true, and
                        // error with a message adds one error.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if ("success".equals(status)) {
                                    return true;
                                } else if ("error".equals(status)) {
                                    if (jsonObject.has("message")) {
                                        Error error = new Error("message", jsonObject.getString("message"));
                                        errors.add(error);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
    }

    /**
     * 登录
     *
     * @param gtResult 极验结果
     * @param account  用户名
     * @param password 密码
     * @param callback 成功回调
     */
    public static void login(@NonNull Validator.GtResult gtResult,
                             @NonNull String account,
                             @NonNull String password,
                             Callback<Boolean> callback) {

        // 登录
        OkHttp.post().addPath("v1/authentication")
                .addBody("username", account)
                .addBody("password", password)
                .addBody("geetest_challenge", gtResult.getChallenge())
                .addBody("geetest_validate", gtResult.getValidate())
                .addBody("geetest_seccode", gtResult.getCode())
                .addBody("geetest_check", gtResult.getCheck())
                .enqueueOnMain(null, callback, new BooleanTransformer() {
                    // The four geetest fields come straight from gtResult. The reply is handled
                    // exactly as in fastLogin: an array means errors, and an object means success
                    // only when it carries a non-empty token.
                    @Override
                    public Boolean transform(Response response, List<Error> errors)
                            throws IOException {

                        boolean isSuccess;
                        String json = response.body().string();
                        if (isJsonArray(json)) {
                            // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                            isSuccess = false;
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        } else {
                            isSuccess = false;
                            // token and expiry
                            Gson gson = new Gson();
                            // {"token":"eyJ0...K1s" , "expiry":"0000-00-00 00:00:00"}
                            LoginResult loginResult = gson.fromJson(json, LoginResult.class);
                            // Here too setToken runs before the emptiness check, so a reply
                            // without a token still passes its empty or null value on.
                            LoginUser.getInstance().setToken(loginResult.getToken());
                            if (!TextUtils.isEmpty(loginResult.getToken())) {
                                isSuccess = true;
                            }
                        }

                        return isSuccess;

                    }
                });
    }

    /**
     * 退出登陆
     *
     * @param callback 成功回调
     */
    public static void logout(@Nullable final Callback<Boolean> callback) {
        // Sends the token currently held by the LoginUser singleton, so it has to be called after
        // one of the login methods has stored a token.
        Call<String> responseBodyCall = accountService.logout(LoginUser.getInstance().getToken());
        responseBodyCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                //返回成功
                if (response.code() == 204) {
                    // Only status 204 counts as a completed logout. The local login state is
                    // cleared only after the server confirms, and then true is reported.
                    LoginUser.getInstance().logout();
                    onSuccess(callback, true);
                } else {
                    // Any other status, 200 included, is reported through onSuccess with false
                    // rather than through onFail, and the local login state is kept.
                    onSuccess(callback, false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures become a single error entry through onFail.
                onFail(callback, t);
            }
        });
    }

    /**
     * 回馈成功
     *
     * @param callback 同步回调
     * @param value    回馈的结果
     * @param <T>      结果类型
     */
    private static <T> void onSuccess(Callback<T> callback, final T value) {
        // The callback may be null, as logout and getProfile allow, and in that case the result is
        // simply dropped.
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    /**
     * 回馈失败
     *
     * @param callback  同步回调
     * @param throwable 错误
     * @param <T>       结果类型
     */
    private static <T> void onFail(Callback<T> callback, Throwable throwable) {
        // Wraps the throwable as the only entry, built from its simple class name and its message.
        // For example, a SocketTimeoutException with the message timeout becomes
        // Error("SocketTimeoutException", "timeout"). The message part may be null.
        final List<Error> errors = new ArrayList<>();
        errors.add(new Error(throwable.getClass().getSimpleName(), throwable.getMessage()));
        if (callback != null) {
            callback.onFail(errors);
        }
    }

    /**
     * 获取用户信息
     *
     * @param callback 回调
     */
    public static void getProfile(@Nullable final Callback<LoginUser> callback) {
        // The body is converted to User by accountService, and its fields are copied into the
        // LoginUser singleton, which is also the value handed to the callback.
        Call<User> responseBodyCall = accountService.getProfile();
        responseBodyCall.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, retrofit2.Response<User> response) {
                // The body is null for non-2xx responses, which are reported through onFail.
                if (!response.isSuccessful()) {
                    // HttpException carries the failed response, so the error entry's name becomes
                    // HttpException.
                    onFail(callback, new HttpException(response));
                    return;
                }
                User userProfile = response.body();
                // With a null body nothing is copied, and the earlier values in the singleton stay
                // in place.
                final LoginUser loginUser = LoginUser.getInstance();
                if (userProfile != null) {
                    loginUser.setId(userProfile.getId());
                    loginUser.setUsername(userProfile.getUsername());
                    loginUser.setEmail(userProfile.getEmail());
                    loginUser.setPhone(userProfile.getPhone());
                    loginUser.setStatus(userProfile.getStatus());
                    loginUser.setCreatedAt(userProfile.getCreatedAt());
                    loginUser.setUpdatedAt(userProfile.getUpdatedAt());
                    loginUser.setGroup(userProfile.getGroup());
                    // The nested profile is optional. When it is missing, the top-level fields are
                    // still refreshed, while real name, avatar, cover, province, city, gender and
                    // introduction keep their previous values.
                    User.Profile profile = userProfile.getProfile();
                    if (profile != null) {
                        loginUser.setRealName(profile.getRealName());
                        loginUser.setAvatarPath(profile.getAvatarPath());
                        loginUser.setSpaceCoverPath(profile.getSpaceCoverPath());
                        loginUser.setProvince(profile.getProvince());
                        loginUser.setCity(profile.getCity());
                        loginUser.setGender(profile.getGender());
                        loginUser.setIntroduce(profile.getIntroduce());
                    }
                }
                // The same shared LoginUser instance is delivered, whether or not the body held a
                // user.
                onSuccess(callback, loginUser);
            }

            // Transport failures are reported the same way as non-2xx replies, through onFail.
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                onFail(callback, t);
            }
        });
    }

    /**
     * 修改用户资料
     *
     * @param callback 回调
     */
    public static void patchProfile(@Nullable String realName, @Nullable Integer gender,
                                    @Nullable String province, @Nullable String city,
                                    @Nullable String introduce, final Callback<Boolean> callback) {
        // All five values are passed through unchanged, nulls included.
        Call<String> c = accountService.patchProfile(realName, gender, province, city, introduce);
        c.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // Only 204 means the profile was saved. Any other status comes back as
                // onSuccess(false), and the body is not read, so no server message reaches the
                // caller.
                onSuccess(callback, response.code() == 204);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onFail(callback, t);
            }
        });
    }

    /**
     * 发送上传头像的请求
     *
     * @param srcFile  要上传的文件
     * @param callback 成功
     */
    public static void postAvatar(File srcFile, Callback<String> callback) {
        // Uploads the file as a multipart part named file. The transformer returns the new avatar
        // URL, or null with errors filled in.
        OkHttp.post().addPath("v1/user-profile/uploadavatar")
                .addPart("file", srcFile)
                .enqueueOnMain(null, callback, new Transformer<String>() {
                    @Override
                    public String transform(Response response, List<Error> errors) throws IOException {
                        String avatarUrl = null;
                        String json = response.body().string();
                        // 	{"avatarUrl":"path"}
                        JsonElement parse = new JsonParser().parse(json);
                        if (parse.isJsonObject()) {
                            // An object reply is expected to hold avatarUrl as a string value.
                            avatarUrl = parse.getAsJsonObject().get("avatarUrl").getAsString();
                        } else if (parse.isJsonArray()) {
                            Gson gson = new Gson();
                            // [{"resource":"group","code":"conflict_exists","message":"群名已存在!"}]
                            Type type = new TypeToken<ArrayList<Error>>() {
                            }.getType();
                            // The array shape is decoded with a locally built ArrayList<Error>
                            // type token rather than Error.arrayListType.
                            ArrayList<Error> errorsList = gson.fromJson(json, type);
                            errors.addAll(errorsList);
                        } else {
                            // Any other shape, such as a bare JSON string or null, gets the
                            // generic Error.DEFAULT.
                            errors.add(Error.DEFAULT);
                        }
                        // avatarUrl is still null here on both error paths.
                        return avatarUrl;
                    }
                });
    }

    /**
     * 发送验证码获得token
     *
     * @param gtResult    极验对象
     * @param phoneNumber 电话号码
     * @param callback    成功后结果
     */
    public static void sendVerifyCodeRegistration(Validator.GtResult gtResult, String phoneNumber,
                                                  final Callback<String> callback) {
        // Fixes the form name to register and reuses the shared captcha request.
        sendVerifyCode(gtResult, phoneNumber, "register", callback);
    }

    /**
     * 发送验证码获得token
     *
     * @param gtResult    极验对象
     * @param phoneNumber 电话号码
     * @param callback    成功后结果
     */
    public static void sendVerifyCodeResetPassword(Validator.GtResult gtResult, String phoneNumber,
                                                   final Callback<String> callback) {
        // Uses the form name restpassword, spelled the same way as the v1/users/restpassword path
        // that resetPassword calls.
        sendVerifyCode(gtResult, phoneNumber, "restpassword", callback);
    }

    /**
     * 发送验证码获得token
     *
     * @param gtResult    极验对象
     * @param phoneNumber 电话号码
     * @param formName    注册/重置密码
     * @param callback    成功后结果
     */
    public static void sendVerifyCode(Validator.GtResult gtResult,
                                      String phoneNumber,
                                      String formName,
                                      final Callback<String> callback) {
        // The phone number is sent under the key authentication together with the geetest fields
        // and the form name that selects the flow.
        OkHttp.post().addPath("v1/captcha/")
                .addBody("authentication", phoneNumber)
                .addBody("formName", formName)
                .addBody("geetest_challenge", gtResult.getChallenge())
                .addBody("geetest_validate", gtResult.getValidate())
                .addBody("geetest_seccode", gtResult.getCode())
                .addBody("geetest_check", gtResult.getCheck())
                .enqueueOnMain(null, callback, new Transformer<String>() {
                    @Override
                    public String transform(Response response, List<Error> errors) throws Exception {
                        /*
                         {"token" : "eyJ0...Fb2"}
                         [{"resource":"authentication","code":"invalid","message":"限制重复获取短信！"},
                         {"resource":"area_code","code":"invalid","message":"指定国家不受支持！"}]
                         */
                        String json = response.body().string();
                        // 422 is the validation-failure status here. An array is copied as it is.
                        // Any other body is read as an object, and its message, or the fallback
                        // text when it has none, becomes one error.
                        if (response.code() == 422) {
                            if (isJsonArray(json)) {
                                ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                                errors.addAll(errorsList);
                            } else {

                                // A 422 body that is neither an array nor an object makes this
                                // constructor throw JSONException out of transform.
                                JSONObject jsonObject = new JSONObject(json);
                                String optString = jsonObject.optString("message", "操作失败");
                                errors.add(new Error("message", optString));
                            }

                        } else {
                            // Any other status is treated as a possible success. A body containing
                            // the text token anywhere is parsed as an object, and its token value
                            // is returned, or an empty string when that key is absent.
                            if (json.contains("token")) {
                                JSONObject jsonObject = new JSONObject(json);
                                return jsonObject.optString("token", ""); //不应该为空
                            }
                        }
                        // Reaching this point means no token was returned, for example status 200
                        // with {} or a 422 with an empty array. Error.DEFAULT is then added, so a
                        // null result always comes with at least one error.
                        if (errors.isEmpty()) {
                            errors.add(Error.DEFAULT);
                        }
                        return null;
                    }
                });
    }

    /**
     * 验证验证码
     *
     * @param url         链接
     * @param token       验证码获得token
     * @param verifyCode  验证码
     * @param phoneNumber 电话号码
     */
    public static void checkVerifyCode(String url, String token, String verifyCode, String phoneNumber,
                                       final Callback<String> callback) {
        // The url argument goes to addPath, so the caller picks which endpoint checks the code.
        OkHttp.post().addPath(url)
                .addBody("phone", phoneNumber)
                .addBody("token", token)
                .addBody("captcha_check", verifyCode)
                .enqueueOnMain(null, callback, new Transformer<String>() {
                    @Override
                    public String transform(Response response, List<Error> errors) throws Exception {
                        /*[{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]*/
                        String json = response.body().string();
                        // Any status other than 2xx is parsed as an error array; a body that is
                        // not one makes transform throw, which reports the default error.
                        if (!response.isSuccessful()) {
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        }
                        // The result is always an empty string. Whether the call failed is the
                        // only outcome signal.
                        return "";
                    }
                });
    }

    /**
     * 绑定手机号码
     *
     * @param token       验证码获得token
     * @param verifyCode  验证码
     * @param phoneNumber 电话号码
     * @param newPassword 密码
     * @param callback    成功后结果
     */
    public static void bindPhone(String token, String verifyCode, String phoneNumber,
                                 String newPassword, String newPasswordCheck,
                                 Callback<Boolean> callback) {
        // Phone, token and code are always sent. The braces around the token lines only group them
        // and have no effect.
        PostBuilder postBuilder = OkHttp.post().addPath("v1/user/setmyphone");
        postBuilder.addBody("phone", phoneNumber);
        {
            postBuilder.addBody("token", token);
            postBuilder.addBody("captcha_check", verifyCode);
        }
        // The password fields are added only when both values are non-empty, so the phone can be
        // bound without setting a password. If only one of them is filled in, neither is sent.
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPasswordCheck)) {
            postBuilder.addBody("password", newPassword);
            postBuilder.addBody("password_check", newPasswordCheck);
        }
        postBuilder.enqueueOnMain(null, callback, new Transformer<Boolean>() {
            @Override
            public Boolean transform(Response response, List<Error> errors) throws Exception {
                // Starts as true, so any 2xx status, such as 201, counts as bound, and a
                // successful body is never read.
                boolean isSuccess = true;
                // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                // [{"resource":"password_check","code":"invalid","message":"两次输入的密码不一致！"}
                // , {"resource":"password","code":"invalid","message":"密码太短（最小8个字符）！"}]
                // 201
                if (!response.isSuccessful()) {
                    isSuccess = false;
                    String json = response.body().string();
                    // Failure bodies are read only here and decoded as an array of errors.
                    ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                    errors.addAll(errorsList);
                }
                return isSuccess;
            }
        });
    }

    /**
     * 更换手机码
     *
     * @param byPassword     是否通过密码验证, 1则是, 0否
     * @param token2         新号码验证码获得token
     * @param verifyCode2    新号码验证码
     * @param newPhoneNumber 新的电话号码
     * @param token1         验证码获得token, bypw=1,则为空
     * @param verifyCode1    验证码, bypw=1,则为空
     * @param password       操作密码, bypw=0,则为空
     * @param callback       成功后结果
     */
    public static void changePhone(boolean byPassword, String token2, String verifyCode2,
                                   String newPhoneNumber, String token1, String verifyCode1,
                                   String password, Callback<Boolean> callback) {
        // bypw goes in as a query parameter, while every other value goes in the form body.
        PostBuilder postBuilder = OkHttp.post().addPath("v1/user/updatephone");
        // In password mode only the password is sent to prove ownership of the old phone.
        // Otherwise the first token and captcha pair is sent.
        if (byPassword) {
            postBuilder.addParam("bypw", "1");
            postBuilder.addBody("password", password);
        } else {
            postBuilder.addParam("bypw", "0");
            postBuilder.addBody("token1", token1);
            postBuilder.addBody("captcha_check1", verifyCode1);
        }
        // The new number and its own token and captcha pair are sent in both modes.
        postBuilder.addBody("token2", token2);
        postBuilder.addBody("new_phone", newPhoneNumber);
        postBuilder.addBody("captcha_check2", verifyCode2);

        postBuilder.enqueueOnMain(null, callback, new Transformer<Boolean>() {
            @Override
            public Boolean transform(Response response, List<Error> errors) throws Exception {
                // Same result rule as bindPhone: any 2xx is success, and anything else is decoded
                // as an error array.
                boolean isSuccess = true;
                // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                // [{"resource":"password_check","code":"invalid","message":"两次输入的密码不一致！"}
                //, {"resource":"password","code":"invalid","message":"密码太短（最小8个字符）！"}]
                // 201
                if (!response.isSuccessful()) {
                    isSuccess = false;
                    String json = response.body().string();
                    ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                    errors.addAll(errorsList);
                }

                return isSuccess;
            }
        });
    }

    /**
     * 设置手机密码
     *
     * @param token       验证码获得token
     * @param verifyCode  验证码
     * @param newPassword 密码
     * @param callback    成功后结果
     */
    public static void setPhonePassword(String token, String verifyCode, String newPassword,
                                        String newPasswordCheck, Callback<Boolean> callback) {
        // All four fields are sent as given, with no empty checks, unlike bindPhone and
        // updatePhonePassword.
        OkHttp.post().addPath("v1/user/setphonepassword")
                .addBody("token", token)
                .addBody("captcha_check", verifyCode)
                .addBody("password", newPassword)
                .addBody("password_check", newPasswordCheck)
                .enqueueOnMain(null, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        // Any 2xx status is success, and only failure bodies are read.
                        boolean isSuccess = true;
                        if (!response.isSuccessful()) {
                            isSuccess = false;
                            String json = response.body().string();
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        }

                        return isSuccess;
                    }
                });
    }

    /**
     * 修改手机密码
     *
     * @param byPassword     是否通过密码验证, 1则是, 0否
     * @param token          验证码获得token, bypw=1,则为空
     * @param verifyCode     验证码, bypw=1,则为空
     * @param oldPassword    旧密码, bypw=0,则为空
     * @param newPassword    新操作密码
     * @param callback       成功后结果
     */
    public static void updatePhonePassword(boolean byPassword, String token, String verifyCode,
                                           String oldPassword, String newPassword, String newPasswordCheck,
                                           Callback<Boolean> callback) {
        // Old-password mode sends oldpassword, and code mode sends the token and captcha pair
        // instead. bypw says which of the two the request carries.
        PostBuilder postBuilder = OkHttp.post().addPath("v1/user/updatephonepassword");
        if (byPassword) {
            postBuilder.addParam("bypw", "1");
            postBuilder.addBody("oldpassword", oldPassword);
        } else {
            postBuilder.addParam("bypw", "0");
            postBuilder.addBody("token", token);
            postBuilder.addBody("captcha_check", verifyCode);
        }
        // The new password and its confirmation are each added only when non-empty, independently
        // of each other, so one can be sent without the other.
        if (!TextUtils.isEmpty(newPassword)) {
            postBuilder.addBody("password", newPassword);
        }
        if (!TextUtils.isEmpty(newPasswordCheck)) {
            postBuilder.addBody("password_check", newPasswordCheck);

        }

        postBuilder.enqueueOnMain(null, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        // Same 2xx success rule, with failure bodies decoded as an error array.
                        boolean isSuccess = true;
                        // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                        // [{"resource":"password_check","code":"invalid","message":"两次输入的密码不一致！"}
                        //, {"resource":"password","code":"invalid","message":"密码太短（最小8个字符）！"}]
                        // 201
                        if (!response.isSuccessful()) {
                            isSuccess = false;
                            String json = response.body().string();
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        }

                        return isSuccess;
                    }
                });
    }

    /**
     * 快速注册
     *
     * @param token       验证码获得token
     * @param verifyCode  验证码
     * @param phoneNumber 电话号码
     * @param username    用户名
     * @param password    密码
     * @param callback    成功后结果
     */
    public static void createUser(String token, String verifyCode, String phoneNumber, String username,
                                  String password, Callback<Boolean> callback) {

        // The password is sent twice, as password and password_check, so both fields always hold
        // the same value for this call.
        OkHttp.post().addPath("v1/users")
                .addBody("phone", phoneNumber)
                .addBody("token", token)
                .addBody("captcha_check", verifyCode)
                .addBody("username", username)
                .addBody("password", password)
                .addBody("password_check", password)
                .enqueueOnMain(null, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        // A 201 or any other 2xx means the user was created, and nothing from a
                        // successful body is read.
                        boolean isSuccess = true;
                        // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                        // [{"resource":"password_check","code":"invalid","message":"两次输入的密码不一致！"}
                        //, {"resource":"password","code":"invalid","message":"密码太短（最小8个字符）！"}]
                        // 201
                        if (!response.isSuccessful()) {
                            isSuccess = false;
                            String json = response.body().string();
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        }

                        return isSuccess;
                    }
                });
    }

    /**
     * 重置密码
     *
     * @param token       验证码获得token
     * @param verifyCode  验证码
     * @param phoneNumber 电话号码
     * @param password    密码
     * @param callback    成功后结果
     */
    public static void resetPassword(String token, String verifyCode, String phoneNumber,
                                     String password, Callback<Boolean> callback) {
        // Same doubled password as createUser, sent to the reset path with the phone and its
        // verification pair.
        OkHttp.post().addPath("v1/users/restpassword")
                .addBody("phone", phoneNumber)
                .addBody("token", token)
                .addBody("captcha_check", verifyCode)
                .addBody("password", password)
                .addBody("password_check", password)
                .enqueueOnMain(null, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        // Success is any 2xx, and failure bodies become error entries as in the
                        // other form calls.
                        boolean isSuccess = true;
                        // [{"resource":"captcha_check","code":"invalid","message":"验证码错误！"}]
                        // [{"resource":"password_check","code":"invalid","message":"两次输入的密码不一致！"}
                        //, {"resource":"password","code":"invalid","message":"密码太短（最小8个字符）！"}]
                        // 201
                        if (!response.isSuccessful()) {
                            isSuccess = false;
                            String json = response.body().string();
                            ArrayList<Error> errorsList = new Gson().fromJson(json, Error.arrayListType);
                            errors.addAll(errorsList);
                        }

                        return isSuccess;
                    }
                });

    }

    /**
     * 发送用户反馈
     *
     * @param title    反馈的标题
     * @param content  反馈的具体内容
     * @param picFiles 反馈图片传本地绝对路径 多张图片
     * @param callback 回调
     */
    public static void sendFeedback(String title, String content,
                                    List<String> picFiles, final Callback<Boolean> callback) {

        // The multipart form is built by hand instead of through the OkHttp.post builder. It
        // carries title, content and the fixed client value android.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("client", "android");
        if (picFiles != null) {
            for (String imageUrl : picFiles) {
                // Each file is attached with its name under the repeated key "pics".
                File file = new File(imageUrl);
                builder.addFormDataPart("pics", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        // The full address is the HTTPS host constant plus the path, because this request bypasses
        // the path builder.
        Request.Builder url = new Request.Builder()
                .url(Constant.HTTPS_API_HOST + "/v1/client-feedback/create");
        // This request goes straight to the OkHttp client rather than through the enqueueOnMain
        // wrapper, so both callbacks below post their result to the main thread, where the
        // null-safe onSuccess and onFail helpers report it.
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttp.getOkHttpClient().newCall(url.post(builder.build()).build()).enqueue(
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        // Connection and I/O failures reach onFail with the IOException as the
                        // single error.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onFail(callback, e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // Only the status matters, so success is read first and the response is
                        // closed at once to release it. A non-2xx status is reported as
                        // onSuccess(false), not through onFail.
                        final boolean success = response.isSuccessful();
                        response.close();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onSuccess(callback, success);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 获取所有消息的数目
     *
     * @param callback 回调
     */
    public static void getMsgNum(Callback<String> callback) {
        // Returns only the all count inside the news object, as a string. The result is empty when
        // news or all is missing.
        OkHttp.get().addPath("v1/user/notices-count")
                .enqueueOnMain(null, callback, new Transformer<String>() {
                    @Override
                    public String transform(Response response, List<Error> errors) throws Exception {
                        //{ "news":{"all":"",...}}
                        String json = response.body().string();
                        String count = "";
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("news")) {
                            // news is fetched with getString and parsed again. This works when
                            // news is a nested object, because getString gives its JSON text, and
                            // also when news is a string holding JSON.
                            JSONObject newsJson = new JSONObject(jsonObject.getString("news"));
                            if (newsJson.has("all")) {
                                count = newsJson.getString("all");
                            }
                        }

                        return count;
                    }
                });
    }

    /**
     * 获取所有消息的数目
     *
     * @param callback 回调
     */
    public static void getMsgNumAll(Callback<HashMap<String, String>> callback) {
        // Same request as getMsgNum, but it collects both the all and sys counts into a map, and a
        // reply without news gives an empty map.
        OkHttp.get().addPath("v1/user/notices-count")
                .enqueueOnMain(null, callback, new Transformer<HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> transform(Response response, List<Error> errors) throws Exception {
                        //{ "news":{"all":"",...}}
                        String json = response.body().string();
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("news")) {
                            JSONObject newsJson = new JSONObject(jsonObject.getString("news"));
                            if (newsJson.has("all")) {
                                String count = newsJson.getString("all");
                                map.put("all", count);
                            }

                            // sys is read independently of all, so the map can hold either key,
                            // both, or neither, and any other keys are ignored.
                            if (newsJson.has("sys")) {
                                String count = newsJson.getString("sys");
                                map.put("sys", count);
                            }
                        }

                        return map;
                    }
                });
    }

    /**
     * 修改用户名
     *
     * @param username 用户名
     * @param callback 回调
     */
    public static void modifyUsername(String username, Callback<Boolean> callback) {
        // {"username":"xx"}
        OkHttp.post().addPath("v1/user/updateusername")
                .addBody("username", username)
                .enqueueOnMain(null, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws IOException {
                        // 用户名存在返回[{"resource":"username",
                        // "code":"conflict_exists","message":"用户名已存在！"}]
                        boolean isSuccess;
                        // Only 204 means the name was changed, and a successful body is not read.
                        if (response.code() == 204) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                            try {
                                String json = response.body().string();
                                // The error reply is expected to be an array. Only the message of
                                // its first entry is kept, as one error keyed message.
                                JSONArray jsonArray = new JSONArray(json);
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);

                                if (jsonObject.has("message")) {
                                    Error error = new Error("message", jsonObject.getString("message"));
                                    errors.add(error);
                                }
                            } catch (JSONException e) {
                                // A body that is not an array, or an empty array, throws
                                // JSONException here. It is printed, and the result stays false
                                // with no error entry.
                                e.printStackTrace();
                            }
                        }
                        return isSuccess;
                    }
                });
    }

    /**
     * 获取用户认证状态
     *
     * @param callback 回调
     */
    public static void getAuthStatus(Callback<HashMap<String, String>> callback) {
        // Builds a map from whichever of phone, weixin and weibo are present. Absent keys are left
        // out, so a missing key and an empty value reach the caller differently.
        OkHttp.get().addPath("v1/user/auth-status")
                .enqueueOnMain(null, callback, new Transformer<HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> transform(Response response, List<Error> errors) throws Exception {
                        //{ "phone":"","weixin":"",...},否则没绑定. 绑定了返回其OpenID
                        String json = response.body().string();
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("phone")) {
                            String phone = jsonObject.getString("phone");
                            map.put("phone", phone);
                        }

                        if (jsonObject.has("weixin")) {
                            String weixin = jsonObject.getString("weixin");
                            map.put("weixin", weixin);
                        }

                        if (jsonObject.has("weibo")) {
                            String weibo = jsonObject.getString("weibo");
                            map.put("weibo", weibo);
                        }

                        return map;
                    }
                });
    }

    /**
     * 获取手机密码设置状态
     *
     * @param callback 回调
     */

    public static void getPhonePasswordStatus(Callback<String> callback) {
        // Asks whether a phone password has been set. The transformer returns the raw status
        // string.
        OkHttp.get().addPath("v1/user/issetphonepassword")
                .enqueueOnMain(null, callback, new Transformer<String>() {
                    @Override
                    public String transform(Response response, List<Error> errors) throws Exception {
                        //"status":"1/0"
                        String json = response.body().string();
                        String status = null;
                        JSONObject jsonObject = new JSONObject(json);
                        // status stays null when the key is missing, and the value is returned as
                        // a string, not parsed as a number.
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        return status;
                    }
                });

    }

    /**
     * 获取用户资料
     *
     * @param callback 回调
     */

    public static void getUserInfo(final String userId, Callback<User> callback) {
        // userId is added as a second path segment after v1/users.
        OkHttp.get().addPath("v1/users").addPath(userId)
                .enqueueOnMain(null, callback, new Transformer<User>() {
                    @Override
                    public User transform(Response response, List<Error> errors) throws Exception {
                        String json = response.body().string();
                        // A status other than 2xx (e.g. 404 for an unknown user) fails the call.
                        if (!response.isSuccessful()) {
                            errors.add(Error.DEFAULT);
                            return null;
                        }
                        // A TypeToken for a plain non-generic class gives the same type as
                        // User.class.
                        Type type = new TypeToken<User>() {
                        }.getType();
                        Gson gson = new GsonBuilder().create();
                        User user = null;
                        // Conversion errors are swallowed, so malformed JSON returns a null user
                        // with no error entry. An empty body also gives null.
                        try {
                            user = gson.fromJson(json, type);
                        } catch (Exception e) {
                        }
                        return user;
                    }
                });

    }

}
