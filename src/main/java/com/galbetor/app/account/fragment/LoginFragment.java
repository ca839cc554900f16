/*
 * Runs a phone-number login screen that uses an SMS code, with WeChat and Weibo login as other
 * routes. Tapping the notice text checks the number and opens an "sms" captcha. On success,
 * sendCode requests a code, stores the returned token, sets checkPass and starts the resend
 * countdown, whose callbacks redraw tvNotice. The login button requires checkPass, the code and
 * the token before it calls Http.fastLogin. Weibo results pass through ShareSDKHandler into
 * Http.thirdLogin, while WeChat results come back only as events. Each successful route ends in
 * getProfile, which fills the LoginUser singleton and closes the screen; failures go to
 * handleError.
 */
package com.galbetor.app.account.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.PhoneCodeData;
import com.galbetor.app.account.util.VerifyCodeTimer;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.util.Validator;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbezo.commons.Androids;
import com.zenbezo.commons.Strings;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.messenger.EventCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

@Route(path = "/account/login")
public class LoginFragment extends BaseFragment implements VerifyCodeTimer.TimerListener,
        View.OnClickListener, Validator.GtUser {
    /**
     * Created with this fragment as its TimerListener and a count of 60, so onTick and onFinish
     * below receive its progress.
     */
    private VerifyCodeTimer timer = new VerifyCodeTimer(this, 60);
    /**
     * Created lazily on the first captcha and reused afterwards; it stays null if only WeChat or
     * Weibo login is used.
     */
    private Validator validator;
    private IWXAPI wxapi;
    private EditText etAccount, etCode;
    private Button btnLogin;
    private ImageView ivClose, ivWechat, ivWeibo;
    private LinearLayout llProtocol;
    private TextView tvNotice;
    private TextView tvLoginAccount;
    private ShareSDKHandler shareSDKHandler;
    /**
     * A single non-cancelable progress dialog shared by the WeChat, Weibo and post-login profile
     * steps.
     */
    private ProgressDialog dialog;
    /**
     * Verification token returned when the SMS code is sent; fastLogin sends it back, and it stays
     * empty until a code has been requested successfully.
     */
    private String token;
    /**
     * Becomes true only after sendCode succeeds, and nothing shown sets it back to false, so one
     * successful send keeps the login button usable.
     */
    private boolean checkPass = false;
    /**
     * Stops a second captcha from opening while one is still pending; each of the three Gt
     * callbacks clears it.
     */
    private boolean isValidationLoading = false;
    public static final String WECHAT_CLIENT = "weixin_app";
    /**
     * Client type passed to Http.thirdLogin so the server knows the token is a Weibo token.
     */
    public static final String WEIBO_CLIENT = "weibo_app";
    /**
     * Set when fastLogin or thirdLogin starts, and cleared by getProfile or handleError; only the
     * login button checks it.
     */
    private boolean isInLogin = false;  // 正在登录

    @Override
    protected void registerEvent(Set<String> events) {
        // A completed registration elsewhere arrives here with the account and password, and the
        // fragment logs in with them.
        events.add("registered");
        // The WeChat auth result reaches this fragment only through these two events, not through
        // wechatLogin.
        events.add("wechat_login_success");
        events.add("wechat_login_fail");
    }

    @Override
    public void onEvent(String event, Object... objs) {
        switch (event) {
            case "registered":
                String account = (String) objs[0];
                String password = (String) objs[1];
                etAccount.setText(account);
                etCode.setText(password);
                // The click goes back through onClick, so the same checkPass and token guards
                // apply to the values filled in from the event.
                btnLogin.performClick();
                break;
            case "wechat_login_success":
                getProfile();
                break;
            case "wechat_login_fail":
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in a fixed order (verified number, then code, then token), and the
                // first failure shows a toast and stops.
                if (!checkPass || TextUtils.isEmpty(etAccount.getText().toString())) {
                    Toast.makeText(getContext(), "请先输入手机号进行验证", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getContext(), "验证码检验失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!isInLogin) login();
                break;
            case R.id.iv_close:
                // Hides the keyboard before finishing so it does not stay open over the screen
                // underneath. getProfile also uses this branch to close after a successful login.
                Androids.hideSoftInput(etAccount);
                getActivity().finish();
                break;
            case R.id.iv_wechat:
                wechatLogin();
                break;
            case R.id.iv_weibo:
                weiboLogin();
                break;
            case R.id.ll_protocol:
                ARouter.getInstance().build("/basic/toolbar")
                        .withString("fragment", "/account/protocol")
                        .navigation();
                break;
            case R.id.tv_notice:
                // The number format is checked before the captcha opens, so an invalid number
                // never starts validation or an SMS request.
                if (!Strings.isMobileExact(etAccount.getText().toString())) {
                    Toast.makeText(getContext(), "号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isValidationLoading) validate();
                }
                break;
            case R.id.tv_login_account:
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/account/login_account")
                        .navigation();
                // Finishes this screen after opening the account-login screen, so pressing back
                // does not return here.
                getActivity().finish();
                break;
        }
    }

    private void validate() {
        // Hides the keyboard so the captcha view is not covered.
        Androids.hideSoftInput(etAccount);
        isValidationLoading = true;
        if (validator == null) {
            // The "sms" scene ties this captcha to sending an SMS code, unlike the "login" scene
            // used for account login.
            validator = new Validator(getContext(), this, "sms");
        }
        validator.start();
    }

    @Override
    public void onGtSuccess(@NonNull Validator.GtResult result) {
        isValidationLoading = false;
        // A passed captcha is the only way a code request is made.
        sendCode(result);
    }

    @Override
    public void onGtCancel() {
        isValidationLoading = false;
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGtFail(String reason) {
        isValidationLoading = false;
        Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog stays up until a wechat_login_fail event, a failed login or profile load
     * (handleError) or a successful profile load dismisses it.
     */
    private void wechatLogin() {
        if (dialog != null) {
            dialog.show();
        }
        // Creates and registers the WeChat API on every tap, then sends an auth request with
        // user-info scope. The outcome is not returned here.
        wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_android_login";
        wxapi.sendReq(req);
    }

    private void weiboLogin() {
        // If the platform lookup returns null, nothing happens and no dialog is shown.
        final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (weibo != null) {
            if (dialog != null) {
                dialog.show();
            }
            // 不使用SSO登录
            weibo.SSOSetting(false);
            // 设置事件监听器，即分享或授权后的动作
            weibo.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Message msg = shareSDKHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = platform;
                    shareSDKHandler.sendMessage(msg);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    shareSDKHandler.sendEmptyMessage(2);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    shareSDKHandler.sendEmptyMessage(3);
                }
            });
            weibo.authorize();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ShareSDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    weiboLoginApi((Platform) msg.obj);
                    break;
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "授权取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void weiboLoginApi(final Platform plat) {
        // Marks a login as running, even though the Weibo button does not check this flag.
        isInLogin = true;
        // 微博登录
        PlatformDb platDB = plat.getDb();//获取数平台数据DB
        // 通过DB获取各种数据
        Http.thirdLogin(platDB.getToken(),
                WEIBO_CLIENT, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            getProfile();
                        } else {
                            onFail(null);
                            if (dialog != null) dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(List<Error> errors) {
                        handleError(errors);
                    }
                });
    }

    private void sendCode(Validator.GtResult result) {
        // Sends the captcha result and the typed number with the FAST_LOGIN purpose, and the
        // server returns the token needed later by fastLogin.
        Http.sendVerifyCode(result, etAccount.getText().toString(), PhoneCodeData.FAST_LOGIN,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // The countdown starts only after a successful send, and tvNotice stays
                        // disabled from onBefore until onFinish enables it again.
                        timer.start();
                        etCode.requestFocus();
                        token = t;
                        Androids.showSoftInput(getActivity());
                        checkPass = true;
                    }

                    @Override
                    public void onFail(List<Error> error) {
                        // Enables the notice again right away on failure so the user can retry
                        // without waiting for a countdown.
                        tvNotice.setEnabled(true);
                        if (!error.isEmpty()) {
                            Toast.makeText(getContext(), error.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onBefore() {
                        // Disabling the notice during the request blocks repeated taps that would
                        // send several codes.
                        tvNotice.setEnabled(false);
                    }
                });
    }

    private void login() {
        isInLogin = true;
        // Sends the token from sendCode with the number and the code. A false result is passed to
        // onFail with null so it shows the same generic failure toast.
        Http.fastLogin(token, etAccount.getText().toString(),
                etCode.getText().toString(), new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            getProfile();
                        } else {
                            onFail(null);
                        }
                    }

                    @Override
                    public void onFail(List<Error> errors) {
                        handleError(errors);
                    }
                });
    }

    private void getProfile() {
        // The flag is cleared as soon as the profile request starts, not when it finishes.
        isInLogin = false;
        Http.getProfile(new Callback<LoginUser>() {
            @Override
            public void onSuccess(LoginUser user) {
                // Updates the shared LoginUser before posting "user_login" and then
                // "user_profile_updated", so listeners read the new user.
                LoginUser.getInstance().updateWith(user);
                EventCenter.getInstance().post("user_login");
                EventCenter.getInstance().post("user_profile_updated");
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Closes through the iv_close branch of onClick, which also hides the keyboard.
                ivClose.performClick();
            }

            @Override
            public void onFail(List<Error> errors) {
                handleError(errors);
            }
        });
    }

    private void handleError(List<Error> errors) {
        isInLogin = false;
        // Every failure path dismisses the dialog and clears isInLogin, so the user can try again.
        if (dialog != null) dialog.dismiss();
        if (errors == null || errors.isEmpty()) {
            // A null or empty list, such as the one passed when the server returns false, falls
            // back to the generic failure string.
            Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            // 微信、微博登录时没有创建过验证器
            if (validator != null) {
                validator.cancel();
            }
            // Shows only the first server error, even when the list holds more than one.
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        // The dialog and the handler are created here before any click can need them, since
        // weiboLogin posts to shareSDKHandler.
        initProgressDialog();
        shareSDKHandler = new ShareSDKHandler();
        etAccount = findViewById(R.id.et_account);
        etCode = findViewById(R.id.et_code);
        btnLogin = findViewById(R.id.btn_login);
        ivClose = findViewById(R.id.iv_close);
        ivWechat = findViewById(R.id.iv_wechat);
        ivWeibo = findViewById(R.id.iv_weibo);
        llProtocol = findViewById(R.id.ll_protocol);
        tvNotice = findViewById(R.id.tv_notice);
        tvLoginAccount = findViewById(R.id.tv_login_account);
    }

    @Override
    protected void setupViews() {
        // Every clickable view sends its clicks to onClick, which chooses the action by view id.
        ivClose.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
        tvNotice.setOnClickListener(this);
        tvLoginAccount.setOnClickListener(this);
    }

    private void initProgressDialog() {
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在登录...");
        dialog.setIndeterminate(true);
        // Because it cannot be canceled, only code paths can dismiss it.
        dialog.setCancelable(false);
    }

    private void test() {
        etAccount.setText("null");
        etCode.setText("Aa123456");
    }

    @Override
    public void onDestroyView() {
        if (validator != null) {
            // Stops the captcha when the view is destroyed.
            validator.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onFinish() {
        // Runs when the countdown ends and restores the notice's label, color and clickability,
        // which sendCode's onBefore took away.
        tvNotice.setText("获取验证码");
        tvNotice.setTextColor(0xff007aff);
        tvNotice.setEnabled(true);
    }

    @Override
    public void onTick(long seconds) {
        // Shows the remaining wait. For example, seconds = 42 gives "42 秒后才能再次验证" in the dimmed
        // color.
        tvNotice.setText(seconds + " 秒后才能再次验证");
        tvNotice.setTextColor(0x4c16181e);
    }
}
