/*
 * Collects a new password twice, checks it locally and sends it to one of several account
 * requests, closing the hosting activity when the request succeeds. onCreate reads an optional
 * SetPasswordData and PhoneCodeResult from the arguments, and setupViews uses SetPasswordData to
 * relabel the screen. The Finish button drives resetPasswordIfInputLegal, which validates the
 * input and then picks the request by whether SetPasswordData is present and by its type. The
 * token, code and phone from PhoneCodeResult feed every request except the one that works from an
 * old password. Each request reports success as a Boolean, and request failures go through
 * displayError.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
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
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.PhoneCodeResult;
import com.galbetor.app.account.modle.SetPasswordData;
import com.galbetor.app.basic.base.BaseFragment;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

@Route(path = "/account/password")
public class ResetPasswordFragment extends BaseFragment {
    private EditText etPassword, etRepeat;
    private Button btnFinish;
    private ImageView ivClose, ivPsd, ivPsdRepeat;
    /**
     * Each flag holds whether its field currently shows plain text; each eye icon flips its own
     * flag after changing the input type.
     */
    private boolean passwordCanSee = false, repeatPasswordCanSee = false;
    /**
     * Result of the earlier verification step; supplies the token, code and phone sent with the
     * requests.
     */
    private PhoneCodeResult phoneCodeResult;
    private TextView tvTitle, tvGuide;
    /**
     * Null for the plain reset flow; otherwise carries the screen texts, the flow type and, for
     * the password-based change, the old password.
     */
    private SetPasswordData setPasswordData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If neither argument is present, the last branch closes the page at once through
        // hideSoftInput(true).
        if (getArguments() != null && getArguments().containsKey("set_password_data")) {
            setPasswordData = (SetPasswordData) getArguments().getSerializable("set_password_data");
            // phone_code_result is read in either branch, so SetPasswordData may arrive with or
            // without it.
            if (getArguments() != null && getArguments().containsKey("phone_code_result")) {
                phoneCodeResult = (PhoneCodeResult) getArguments().getSerializable("phone_code_result");
            }
        } else if (getArguments() != null && getArguments().containsKey("phone_code_result")) {
            phoneCodeResult = (PhoneCodeResult) getArguments().getSerializable("phone_code_result");
        } else {
            hideSoftInput(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void bindViews() {
        etPassword = findViewById(R.id.et_password);
        etRepeat = findViewById(R.id.et_repeat);
        btnFinish = findViewById(R.id.btn_finish);
        ivClose = findViewById(R.id.iv_close);
        ivPsd = findViewById(R.id.iv_psd);
        ivPsdRepeat = findViewById(R.id.iv_psd_repeat);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
    }

    @Override
    protected void setupViews() {

        if (setPasswordData != null) {
            tvTitle.setText(setPasswordData.title);
            tvGuide.setText(setPasswordData.guide);
            // Any type other than NEXT replaces the button label with nextGuide; NEXT keeps the
            // label from the layout.
            if (setPasswordData.type != SetPasswordData.NEXT) {
                btnFinish.setText(setPasswordData.nextGuide);
            }
        }

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswordIfInputLegal();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(true);
            }
        });

        ivPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the state before this tap: visible text goes back to masked
                // (TYPE_TEXT_VARIATION_PASSWORD) and masked text becomes visible
                // (TYPE_TEXT_VARIATION_VISIBLE_PASSWORD), with the icon changed to match.
                if (passwordCanSee) {
                    ivPsd.setImageResource(R.drawable.profile_no_see);
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    ivPsd.setImageResource(R.drawable.profile_see);
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                etPassword.setSelection(etPassword.getText().length());
                passwordCanSee = !passwordCanSee;
            }
        });
        // Same toggle as above, for the repeat field and its own flag.
        ivPsdRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatPasswordCanSee) {
                    ivPsdRepeat.setImageResource(R.drawable.profile_no_see);
                    etRepeat.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    ivPsdRepeat.setImageResource(R.drawable.profile_see);
                    etRepeat.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                etRepeat.setSelection(etRepeat.getText().length());
                repeatPasswordCanSee = !repeatPasswordCanSee;
            }
        });

        // The keyboard request is deferred by 100 ms instead of being made directly during setup.
        etPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                Androids.showSoftInput(etPassword);
            }
        }, 100);
    }

    /**
     * True only when the whole string is one or more ASCII digits: "123456" gives true, "abc123"
     * false, and an empty string false.
     */
    private boolean isDigit(String text) {
        return text.matches("[0-9]+");
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * new password, empty repeat, all-digit new password, all-digit repeat, then a mismatch. For
     * example, "abc12" and "abc13" pass the first four checks and stop at the mismatch toast. Only
     * after all checks pass is a request chosen: no SetPasswordData means a reset by phone code,
     * otherwise its type selects one of four requests, and a type matching none of them sends
     * nothing.
     */
    private void resetPasswordIfInputLegal() {
        String password = etPassword.getText().toString();
        String repeat = etRepeat.getText().toString();

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(repeat)) {
            Toast.makeText(getContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
        } else if (isDigit(password)) {
            Toast.makeText(getContext(), getString(R.string.can_not_be_pure_digit), Toast.LENGTH_SHORT).show();
        } else if (isDigit(repeat)) {
            Toast.makeText(getContext(), getString(R.string.can_not_be_pure_digit), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(password, repeat)) {
            Toast.makeText(getContext(), getString(R.string.two_input_not_identical), Toast.LENGTH_SHORT).show();
        } else if (setPasswordData == null) {
            resetPassword(password);
        } else if (setPasswordData.type == SetPasswordData.SET_PASSWORD_WITHOUT_ORIGINAL) {
            setPasswordWithoutOriginal(password, repeat);
        } else if (setPasswordData.type == SetPasswordData.SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE) {
            setPasswordWithoutOriginalBindPhone(password, repeat);
        } else if (setPasswordData.type == SetPasswordData.SET_PASSWORD_WITH_ORIGINAL) {
            setPasswordWithOriginal(password, repeat);
        } else if (setPasswordData.type == SetPasswordData.SET_PASSWORD_WITH_ORIGINAL_BY_PASSWORD) {
            setPasswordWithOriginalByPassword(password, repeat);
        }
    }

    /**
     * Sends the phone-code token, code and phone with the new password. A true result shows
     * success and closes the activity; false shows the failure toast and keeps the page open for
     * another try; a request failure goes to displayError. The request methods below handle
     * results the same way.
     */
    private void resetPassword(String password) {
        Http.resetPassword(phoneCodeResult.token, phoneCodeResult.code, phoneCodeResult.phone, password, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                displayError(errors);
            }
        });
    }

    /**
     * Sends the token, code and phone together with both entries, so this is the only request that
     * carries the phone number alongside the repeat entry.
     */
    private void setPasswordWithoutOriginalBindPhone(String password, String checkPassword) {
        Http.bindPhone(phoneCodeResult.token, phoneCodeResult.code, phoneCodeResult.phone, password, checkPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                displayError(errors);
            }
        });
    }

    /**
     * Sends the token and code with both entries but no phone number.
     */
    private void setPasswordWithoutOriginal(String password, String checkPassword) {
        Http.setPhonePassword(phoneCodeResult.token, phoneCodeResult.code, password, checkPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                displayError(errors);
            }
        });
    }

    /**
     * Calls updatePhonePassword with false and the phone-code token and code, passing an empty
     * string in the old-password position.
     */
    private void setPasswordWithOriginal(String password, String checkPassword) {
        Http.updatePhonePassword(false, phoneCodeResult.token, phoneCodeResult.code, "", password, checkPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                displayError(errors);
            }
        });
    }

    /**
     * Calls updatePhonePassword with true, an empty token and code, and the old password from
     * setPasswordData, so this path does not read phoneCodeResult.
     */
    private void setPasswordWithOriginalByPassword(String password, String checkPassword) {
        Http.updatePhonePassword(true, "", "", setPasswordData.oldPassword, password, checkPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    hideSoftInput(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                displayError(errors);
            }
        });
    }

    /**
     * Walks the errors from last to first and toasts the first one whose field is password or
     * password_check, then stops. If none matches, the loop reaches index 0 and toasts the first
     * error's message. Example: fields [email, password_check, name] toast the password_check
     * message; [email, name] toast the email message. An empty list shows nothing.
     */
    private void displayError(List<Error> errors) {
        for (int i = errors.size() - 1; i >= 0; --i) {
            Error error = errors.get(i);
            if ("password".equals(error.getField())) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            } else if ("password_check".equals(error.getField())) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            if (i == 0) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    /**
     * Hides the keyboard from both fields; with closePage true it also finishes the hosting
     * activity, which is how each successful request and the close icon leave the page.
     */
    private void hideSoftInput(boolean closePage) {
        Androids.hideSoftInput(etPassword);
        Androids.hideSoftInput(etRepeat);
        if (closePage) {
            getActivity().finish();
        }
    }
}
