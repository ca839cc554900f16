/*
 * Collects a phone number and an SMS code, then carries on with the flow chosen by the
 * PhoneCodeData in its arguments. Tapping the send label first runs a Validator challenge. When
 * that succeeds, sendCode requests a code, stores the returned token and starts a 60-second
 * countdown, which updates the label through onTick and onFinish. The next button checks the
 * phone, code and token, then either calls a bind or change endpoint here, or opens the routed
 * next fragment with a PhoneCodeResult. A code must therefore be sent before next can go on,
 * because token stays empty until then.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.PhoneCodeData;
import com.galbetor.app.account.modle.PhoneCodeResult;
import com.galbetor.app.account.modle.SetPasswordData;
import com.galbetor.app.account.util.VerifyCodeTimer;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.hack.FragmentNavigator;
import com.galbetor.app.basic.util.AfterTextWatcher;
import com.galbetor.app.basic.util.ButtonController;
import com.galbetor.app.basic.util.Validator;
import com.zenbezo.commons.Androids;
import com.zenbezo.commons.Strings;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

/**
 * Reached through this router path. The arguments must carry phone_code_data, because setupViews
 * and next read phoneCodeData.type directly.
 */
@Route(path = "/account/code")
public class PhoneCodeFragment extends BaseFragment implements VerifyCodeTimer.TimerListener, Validator.GtUser {
    /**
     * Supplies the flow type, the title, guide and button texts, the form name sent with the code
     * request, the check path and the route of the next step.
     */
    private PhoneCodeData phoneCodeData;
    /**
     * Result of an earlier verification step. Only changePhone uses it, and that method stops with
     * a failure toast when it is null.
     */
    private PhoneCodeResult phoneCodeResult;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSend;
    private Button btnNext;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvGuide;
    private LinearLayout llNoPhone;

    private Validator validator;
    /**
     * Returned by sendVerifyCode. It stays empty until a code has been sent, and next() rejects
     * that case. It is sent with every later request and forwarded inside PhoneCodeResult.
     */
    private String token;
    private VerifyCodeTimer timer;
    private ButtonController nextController;

    /**
     * Set in validate and cleared by each of the three Validator callbacks. While it is set,
     * repeated taps on the send label cannot open a second challenge.
     */
    private boolean isValidationLoading;

    public PhoneCodeFragment() {
        // The timer reports to this fragment through onTick and onFinish. Its count of 60 is the
        // window during which no new code can be requested.
        timer = new VerifyCodeTimer(this, 60);
        isValidationLoading = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // phoneCodeData is read unconditionally later, so this key has to be present.
        if (getArguments().containsKey("phone_code_data")) {
            phoneCodeData = (PhoneCodeData) getArguments().getSerializable("phone_code_data");
        }

        if (getArguments() != null && getArguments().containsKey("phone_code_result")) {
            phoneCodeResult = (PhoneCodeResult) getArguments().getSerializable("phone_code_result");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_code, container, false);
    }


    @Override
    public void onFinish() {
        tvSend.setText("获取验证码");
        tvSend.setTextColor(0xFF007AFF);
        tvSend.setEnabled(true);
    }

    @Override
    public void onTick(long timeToFinishInSecond) {
        tvSend.setText(timeToFinishInSecond + " 秒后才能再次验证");
        tvSend.setTextColor(0x4C16181E);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvSend = findViewById(R.id.tv_send);
        btnNext = findViewById(R.id.btn_next);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        llNoPhone = findViewById(R.id.ll_no_phone);
    }

    @Override
    protected void setupViews() {

        // Only the SET_PASSWORD_WITH_ORIGINAL flow shows the no-phone link. That link opens the
        // empty host with the set_password_without_phone fragment.
        if (phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITH_ORIGINAL) {
            llNoPhone.setVisibility(View.VISIBLE);
            llNoPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/set_password_without_phone").navigation();
                    // Hides the keyboard and finishes this activity, so the new flow replaces this
                    // screen.
                    PhoneCodeFragment.this.hideSoftInput(true);
                }
            });
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(true);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a challenge is still open. Without this check, each tap would
                // call validator.start again.
                if (!isValidationLoading) {
                    sendCodeIfInputLegal();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        tvTitle.setText(phoneCodeData.title);
        tvGuide.setText(phoneCodeData.guide);
        btnNext.setText(phoneCodeData.nextGuide);

        // One watcher is shared by both fields, so an edit in either field re-evaluates the next
        // button.
        AfterTextWatcher textWatcher = new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                notifyTextChanged();
            }
        };

        etCode.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);

        nextController = new ButtonController(btnNext);

        // Posted with a 100 ms delay instead of being called directly, so the keyboard request
        // runs after setup has returned.
        etPhone.postDelayed(new Runnable() {
            @Override
            public void run() {
                Androids.showSoftInput(etPhone);
            }
        }, 100);
    }

    /**
     * Checks emptiness only: the button is enabled when both fields contain text. Format checks
     * are left to next().
     */
    private void notifyTextChanged() {
        if (TextUtils.isEmpty(etPhone.getText()) || TextUtils.isEmpty(etCode.getText())) {
            nextController.disable();
        } else {
            nextController.enable();
        }
    }

    /**
     * An empty phone number, or one that Strings.isMobileExact rejects, shows the invalid-number
     * toast. A valid number starts a challenge only when the timer has finished, so taps during a
     * countdown do nothing.
     */
    private void sendCodeIfInputLegal() {
        String phoneNumber = etPhone.getText().toString();

        if (TextUtils.isEmpty(phoneNumber) || !Strings.isMobileExact(phoneNumber)) {
            Toast.makeText(getContext(), getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (timer.isFinish()) {
            validate();
        }
    }

    /**
     * Hides the keyboard without finishing the activity. One Validator, created for "sms" with
     * this fragment as its GtUser, is reused across attempts. Its outcome arrives in onGtSuccess,
     * onGtCancel or onGtFail.
     */
    private void validate() {
        hideSoftInput(false);
        isValidationLoading = true;
        if (validator == null) {
            validator = new Validator(getContext(), this, "sms");
        }
        validator.start();
    }

    @Override
    public void onGtSuccess(@NonNull Validator.GtResult gtResult) {
        isValidationLoading = false;
        // Reads the phone field again at this point, so any edit made during the challenge is the
        // number that gets the code.
        sendCode(gtResult, etPhone.getText().toString());
    }

    @Override
    public void onGtCancel() {
        // Clearing the flag lets the next tap start a fresh challenge.
        isValidationLoading = false;
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGtFail(String message) {
        // Clears the flag and shows the validator's own message.
        isValidationLoading = false;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * onBefore disables the label before the request is sent. On success the countdown starts,
     * focus moves to the code field, the token is stored and the keyboard is shown. On failure the
     * label is re-enabled and the first error is shown, or nothing if the list is empty.
     */
    private void sendCode(Validator.GtResult gtResult, final String phone) {
        Http.sendVerifyCode(gtResult, phone, phoneCodeData.formName, new Callback<String>() {
            @Override
            public void onSuccess(String token) {
                timer.start();
                etCode.requestFocus();

                PhoneCodeFragment.this.token = token;
                Androids.showSoftInput(getActivity());
            }

            @Override
            public void onFail(List<Error> errors) {
                tvSend.setEnabled(true);
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onBefore() {
                tvSend.setEnabled(false);
            }
        });
    }

    /**
     * Checks the phone format, a non-empty code and a non-empty token, in that order. The first
     * failure shows its toast and stops. The flow type then picks the action: BIND_PHONE and
     * CHANGE_PHONE call the server here. CHANGE_PHONE_CHECK and the three password types open
     * nextPath straight away. Every other type first checks the code against phoneCodeData.path.
     */
    private void next() {
        String phoneNumber = etPhone.getText().toString();
        String code = etCode.getText().toString();

        if (TextUtils.isEmpty(phoneNumber) || !Strings.isMobileExact(phoneNumber)) {
            Toast.makeText(getContext(), getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), getString(R.string.verify_code_can_not_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Toast.makeText(getContext(), getString(R.string.check_code_fail), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (phoneCodeData.type == PhoneCodeData.BIND_PHONE) {
            bindPhone(phoneNumber, code);
        } else if (phoneCodeData.type == PhoneCodeData.CHANGE_PHONE_CHECK) {
            goChangePhone(phoneNumber, code, token);
        } else if (phoneCodeData.type == PhoneCodeData.CHANGE_PHONE) {
            changePhone(phoneNumber, code);
        } else if (phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITHOUT_ORIGINAL) {
            goSetPassword(phoneNumber, code, token);
        } else if (phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE) {
            goSetPassword(phoneNumber, code, token);
        } else if (phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITH_ORIGINAL) {
            goSetPassword(phoneNumber, code, token);
        } else {
            verifyCode(phoneNumber, code);
        }
    }

    private void test() {
        etPhone.setText("13900001111");
    }

    /**
     * Sends this step's token, code and phone with two null values. A true result shows a success
     * toast and finishes the activity. A false result shows a failure toast and keeps the screen.
     * A failed request shows the first error.
     */
    private void bindPhone(final String phoneNumber, final String checkCode) {
        Http.bindPhone(token, checkCode, phoneNumber, null, null, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT)
                            .show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends this step's token, code and phone together with the token and code of the earlier step
     * taken from phoneCodeResult. Without that earlier result no request is made.
     */
    private void changePhone(final String phoneNumber, final String checkCode) {
        if (phoneCodeResult == null) {
            Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Http.changePhone(false, token, checkCode, phoneNumber, phoneCodeResult.token, phoneCodeResult.code, "", new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT)
                            .show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void verifyCode(final String phoneNumber, final String checkCode) {
        // Posts the code to the path configured for the flow. Any successful response moves on,
        // and its string value is ignored.
        Http.checkVerifyCode(phoneCodeData.path, token, checkCode, phoneNumber, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                goNextPage(phoneNumber, checkCode, token);
            }

            @Override
            public void onFail(List<Error> errors) {
                if (!errors.isEmpty()) {
                    Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void goNextPage(final String phoneNumber, final String checkCode, final String token) {
        // The navigator hands over the fragment registered at nextPath. Its arguments are set
        // before display, so its onCreate can read phone_code_result, as RegisterFragment does.
        ARouter.getInstance().build(phoneCodeData.nextPath).navigation(getContext(), new FragmentNavigator() {
            @Override
            protected void onFragmentFound(Fragment fragment) {
                Bundle bundle = new Bundle();
                PhoneCodeResult phoneCodeResult = new PhoneCodeResult(token, phoneNumber, checkCode);
                bundle.putSerializable("phone_code_result", phoneCodeResult);
                fragment.setArguments(bundle);
                PhoneCodeFragment.this.display(fragment);
            }
        });
    }

    private void goChangePhone(final String phoneNumber, final String checkCode, final String token) {
        // Also passes the preset PhoneCodeData.changePhone under phone_code_data. A screen that
        // reads these keys, as this class does in onCreate, therefore receives both that
        // configuration and this step's token and code as its phoneCodeResult.
        ARouter.getInstance().build(phoneCodeData.nextPath).navigation(getContext(), new FragmentNavigator() {
            @Override
            protected void onFragmentFound(Fragment fragment) {
                Bundle bundle = new Bundle();
                PhoneCodeResult phoneCodeResult = new PhoneCodeResult(token, phoneNumber, checkCode);
                bundle.putSerializable("phone_code_result", phoneCodeResult);
                bundle.putSerializable("phone_code_data", PhoneCodeData.changePhone);
                fragment.setArguments(bundle);
                PhoneCodeFragment.this.display(fragment);
            }
        });
    }

    private void goSetPassword(final String phoneNumber, final String checkCode, final String token) {
        // Adds set_password_data only when getSetPasswordData finds a preset for the current flow
        // type.
        ARouter.getInstance().build(phoneCodeData.nextPath).navigation(getContext(), new FragmentNavigator() {
            @Override
            protected void onFragmentFound(Fragment fragment) {
                Bundle bundle = new Bundle();
                PhoneCodeResult phoneCodeResult = new PhoneCodeResult(token, phoneNumber, checkCode);
                bundle.putSerializable("phone_code_result", phoneCodeResult);

                SetPasswordData setPasswordData = getSetPasswordData();
                if (setPasswordData != null) {
                    bundle.putSerializable("set_password_data", setPasswordData);
                }

                fragment.setArguments(bundle);
                PhoneCodeFragment.this.display(fragment);
            }
        });
    }

    private SetPasswordData getSetPasswordData() {
        // Maps each of the three password flow types to its matching SetPasswordData preset. Any
        // other type gives null, and the key is then left out.
        return phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITHOUT_ORIGINAL ? SetPasswordData.setPasswordWithoutOriginal
                : phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITH_ORIGINAL ? SetPasswordData.setPasswordWithOriginal
                : phoneCodeData.type == PhoneCodeData.SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE ? SetPasswordData.setPasswordWithoutOriginalBindPhone
                : null;
    }

    @Override
    public void onDestroyView() {
        // The countdown is terminated before the view is destroyed, because onTick and onFinish
        // write to tvSend. The validator is stopped for the same reason.
        timer.terminate();
        if (validator != null) {
            validator.stop();
            // A stopped validator has no listener left; back on this step a new one is made.
            validator = null;
        }
        super.onDestroyView();
    }

    /**
     * Hides the keyboard for both fields. With exit set to true it also finishes the host
     * activity, which the close button, the no-phone link and successful bind or change calls rely
     * on.
     */
    private void hideSoftInput(boolean exit) {
        Androids.hideSoftInput(etCode);
        Androids.hideSoftInput(etPhone);

        if (exit) {
            getActivity().finish();
        }
    }
}
