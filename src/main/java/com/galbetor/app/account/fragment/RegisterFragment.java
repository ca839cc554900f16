/*
 * Final registration step: it takes an account name and a password and creates the user. The
 * request uses the token, code and phone from the PhoneCodeResult passed by an earlier step, and
 * the host activity is finished at once if that argument is missing. Input is checked locally
 * first, and server errors are routed to the account or password error label by displayError. On
 * success a "registered" event carries the account and password, and the activity finishes.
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
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.util.EditTextController;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.messenger.EventCenter;

import java.util.List;

@Route(path = "/account/register")
public class RegisterFragment extends BaseFragment {
    private PhoneCodeResult phoneCodeResult;

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvAccountError;
    private TextView tvPasswordError;
    private Button btnFinish;
    private ImageView ivTogglePassword;

    private EditTextController accountController;
    private EditTextController  passwordController;

    /**
     * The field starts masked. The toggle handler flips this flag after applying the opposite
     * state.
     */
    private boolean isPasswordHidden = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("phone_code_result")) {
            phoneCodeResult = (PhoneCodeResult) getArguments().getSerializable("phone_code_result");
        } else {
            // Without the previous step's result there is no token, code or phone to register
            // with, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, in onViewCreated, and wired straight away.
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        tvAccountError = findViewById(R.id.tv_account_error);
        tvPasswordError = findViewById(R.id.tv_password_error);
        btnFinish = findViewById(R.id.btn_finish);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivTogglePassword = findViewById(R.id.iv_toggle_password);

        // Each controller pairs a field with its error label. showError is used for both local and
        // server errors.
        accountController = new EditTextController(etAccount, tvAccountError);
        passwordController = new EditTextController(etPassword, tvPasswordError);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishRegistrationIfInputLegal();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ivTogglePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPasswordHidden) {
                    showPassword();
                } else {
                    hidePassword();
                }

                // The flag is flipped after switching, so it always matches what is shown. Focus
                // is then returned to the password field.
                isPasswordHidden = ! isPasswordHidden;
                etPassword.requestFocus();
            }
        });
        showKeyboard();
    }

    /**
     * Walks the errors from last to first and stops at the first one whose field is "password" or
     * "username", showing it under that field. If neither appears, the loop reaches i == 0 and
     * shows the first error under the password field. Example: [email error, username error] shows
     * the username error. [a, b] with other fields shows a. An empty list shows nothing.
     */
    private void displayError(List<Error> errors) {
        for (int i = errors.size() - 1; i >= 0; i--) {
            Error error = errors.get(i);

            if ("password".equals(error.getField())) {
                passwordController.showError(error.getMessage());
                break;
            } else if ("username".equals(error.getField())) {
                accountController.showError(error.getMessage());
                break;
            } else if (i == 0) {
                passwordController.showError(error.getMessage());
            }
        }
    }

    /**
     * A true response shows a toast, posts the event and finishes the activity. A false response
     * shows the generic failure under the password field. Request errors go to displayError.
     */
    private void finishRegistration(final String account, final String password) {
        Http.createUser(phoneCodeResult.token,
                phoneCodeResult.code,
                phoneCodeResult.phone,
                account,
                password,
                new Callback<Boolean>() {
                    @Override
                    public void onFail(List<Error> errors) {
                        displayError(errors);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {

                        if (aBoolean) {
                            Toast.makeText(getContext(), R.string.register_succss, Toast.LENGTH_SHORT)
                                    .show();
                            // Listeners of "registered" receive the new account and password as
                            // the event arguments.
                            EventCenter.getInstance().post("registered", account, password);
                            getActivity().finish();
                        } else {
                            passwordController.showError(getString(R.string.operation_fail));
                        }
                    }
                });
    }

    /**
     * Checks run in this order: empty account, all-digit account, empty password, all-digit
     * password. Only the first failure is shown. For example, account "12345" is rejected, while
     * "abc1" passes.
     */
    private void finishRegistrationIfInputLegal() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(account)) {
            accountController.showError(getString(R.string.input_account));
        } else if (isDigit(account)) {
            accountController.showError(getString(R.string.can_not_be_pure_digit));
        } else if (TextUtils.isEmpty(password)) {
            passwordController.showError(getString(R.string.input_password));
        } else if (isDigit(password)) {
            passwordController.showError(getString(R.string.can_not_be_pure_digit));
        } else {
            finishRegistration(account, password);
        }
    }

    private void hidePassword() {
        // The text class combined with the password variation masks the input. Changing the input
        // type can move the cursor, so it is put back at the end.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etPassword.setSelection(etPassword.length());
        ivTogglePassword.setImageResource(R.drawable.icon_visibility);
    }

    /**
     * Returns true only when the whole string is one or more digits 0 to 9. "" and "12a" both give
     * false.
     */
    private boolean isDigit(String str) {
        return str.matches("[0-9]+");
    }

    private void showKeyboard() {
        // The account field takes focus and opens the keyboard 50 ms after the view is set up.
        etAccount.postDelayed(new Runnable() {
            @Override
            public void run() {
                etAccount.requestFocus();
                Androids.showSoftInput(getActivity());
            }
        }, 50);
    }

    private void showPassword() {
        // The visible-password variation shows the text unmasked while keeping password-style
        // input.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etPassword.setSelection(etPassword.length());
        ivTogglePassword.setImageResource(R.drawable.icon_visibility_off);
    }
}
