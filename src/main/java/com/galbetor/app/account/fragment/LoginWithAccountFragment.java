/*
 * Runs an account and password login screen. The login button checks that both fields are filled
 * and then opens a captcha in the "login" scene. A passed captcha calls Http.login with the result
 * and the credentials, and a true result leads to getProfile, which fills the LoginUser singleton,
 * posts the login events and closes the screen. Failures go to handleError. The screen also shows
 * or hides the password and opens the forgot-password code flow.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.PhoneCodeData;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.util.Validator;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.messenger.EventCenter;

import java.util.List;
import java.util.Set;

@Route(path = "/account/login_account")
public class LoginWithAccountFragment extends BaseFragment implements
        View.OnClickListener, Validator.GtUser {
    private Validator validator;
    private EditText etAccount, etPassword;
    private Button btnLogin;
    private ImageView ivClose, ivWechat, ivWeibo, ivPsd;
    private TextView tvForgetPassword;
    /**
     * Stops a second captcha from opening while one is pending; each Gt callback clears it.
     */
    private boolean isValidationLoading = false;
    /**
     * Tracks whether the password field shows plain text, and flips after each toggle.
     */
    private boolean passwordCanSee = false;

    @Override
    protected void registerEvent(Set<String> events) {
        events.add("registered");
    }

    @Override
    public void onEvent(String event, Object... objs) {
        // No event name is checked here, since "registered" is the only event added in
        // registerEvent. It expects the account and password as the first two arguments.
        String account = (String) objs[0];
        String password = (String) objs[1];
        etAccount.setText(account);
        etPassword.setText(password);
        // The click goes through onClick, so the empty-field checks and the captcha still run
        // before the login request.
        btnLogin.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The captcha comes before any request, and the server login starts only from
                // onGtSuccess.
                if (!isValidationLoading) validate();
                break;
            case R.id.iv_close:
                Androids.hideSoftInput(etAccount);
                getActivity().finish();
                break;
            case R.id.iv_wechat:
                // The third-party buttons on this screen only show a toast and do not start a
                // login.
                Toast.makeText(getContext(), "wechat", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_weibo:
                Toast.makeText(getContext(), "weibo", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_forget_password:
                goForgetPassword();
                break;
        }
    }

    private void validate() {
        Androids.hideSoftInput(etAccount);
        isValidationLoading = true;
        if (validator == null) {
            // The "login" scene separates this captcha from the "sms" one used by the phone-code
            // screen.
            validator = new Validator(getContext(), this, "login");
        }
        validator.start();
    }

    @Override
    public void onGtSuccess(@NonNull Validator.GtResult result) {
        isValidationLoading = false;
        login(result);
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

    private void login(Validator.GtResult result) {
        // Sends the captcha result together with the account and password. A false result is
        // passed to onFail with null so it shows the generic failure toast.
        Http.login(result, etAccount.getText().toString(),
                etPassword.getText().toString(), new Callback<Boolean>() {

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
        Http.getProfile(new Callback<LoginUser>() {
            @Override
            public void onSuccess(LoginUser user) {
                // Updates the shared LoginUser before posting "user_login" and
                // "user_profile_updated", then closes through the iv_close branch.
                LoginUser.getInstance().updateWith(user);
                EventCenter.getInstance().post("user_login");
                EventCenter.getInstance().post("user_profile_updated");
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                ivClose.performClick();
            }

            @Override
            public void onFail(List<Error> errors) {
                handleError(errors);
            }
        });
    }

    private void handleError(List<Error> errors) {
        if (errors == null || errors.isEmpty()) {
            Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            // handleError is reached only from login and getProfile callbacks, and they come after
            // validate has created the validator.
            validator.cancel();
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void goForgetPassword() {
        // Opens the code screen with the forget-password data. This screen stays open underneath.
        ARouter.getInstance().build("/basic/empty")
                .withString("fragment", "/account/code")
                .withSerializable("phone_code_data", PhoneCodeData.forgetPassword)
                .navigation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        ivClose = findViewById(R.id.iv_close);
        ivWechat = findViewById(R.id.iv_wechat);
        ivWeibo = findViewById(R.id.iv_weibo);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        ivPsd = findViewById(R.id.iv_psd);
        // Switching the input type moves the text between hidden and plain. setSelection then puts
        // the cursor back at the end before the flag is flipped.
        ivPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordCanSee) {
                    ivPsd.setImageResource(R.drawable.profile_no_see);
                    // Both branches set TYPE_CLASS_TEXT together with their password variation.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivPsd.setImageResource(R.drawable.profile_see);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                etPassword.setSelection(etPassword.getText().length());
                passwordCanSee = !passwordCanSee;
            }
        });
    }

    @Override
    protected void setupViews() {
        ivClose.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    private void test() {
        etAccount.setText("null");
        etPassword.setText("Aa123456");
    }

    @Override
    public void onDestroyView() {
        if (validator != null) {
            validator.stop();
        }
        // Stops any pending captcha and hides the keyboard as the view is destroyed.
        Androids.hideSoftInput(getActivity());
        super.onDestroyView();
    }

}
