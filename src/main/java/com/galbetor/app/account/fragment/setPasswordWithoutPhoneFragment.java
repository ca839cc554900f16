/*
 * Screen for changing the account password by typing the current password instead of using a phone
 * code. The entered text is rejected if it is empty or all digits. Otherwise it is sent through
 * the phone-password update request, and the dialog says the original password is being verified.
 * The response matters only through its error list: if no error concerns "oldpassword", the
 * password counts as correct. The screen then routes to "/account/password" with a SetPasswordData
 * that carries the typed text as oldPassword. A successful response only closes the dialog.
 */
package com.galbetor.app.account.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.SetPasswordData;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.hack.FragmentNavigator;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.Callback;

import java.util.List;

@Route(path = "/account/set_password_without_phone")
public class setPasswordWithoutPhoneFragment extends BaseFragment {

    private EditText etPassword;
    private Button btnFinish;
    private ImageView ivClose, ivPsd;
    private ProgressDialog dialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        // The dialog is created here, before setupViews wires the button that can call showDialog.
        initProgressDialog();
        etPassword = findViewById(R.id.et_password);
        btnFinish = findViewById(R.id.btn_finish);
        ivClose = findViewById(R.id.iv_close);
        ivPsd = findViewById(R.id.iv_psd);
    }

    @Override
    protected void setupViews() {
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswordIfInputLegal();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon hides the keyboard and finishes the whole host activity.
                hideSoftInput(true);
            }
        });
        ivPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordCanSee holds the current state. If the text is visible, the field goes
                // back to masked input with the closed-eye icon; otherwise it shows plain text.
                if (passwordCanSee) {
                    ivPsd.setImageResource(R.drawable.profile_no_see);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivPsd.setImageResource(R.drawable.profile_see);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                etPassword.setSelection(etPassword.getText().length());
                passwordCanSee = !passwordCanSee;
            }
        });
        // The keyboard is raised 100 ms later through the field's own message queue, not during
        // setup.
        etPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                Androids.showSoftInput(etPassword);
            }
        }, 100L);
    }
    /**
     * True while the password is shown as plain text; it starts false, so the first tap switches
     * to visible.
     */
    private boolean passwordCanSee = false;

    private void initProgressDialog() {
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在验证原密码");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /**
     * Each call checks isShowing first, so repeated show or dismiss calls do nothing extra; a null
     * dialog is ignored.
     */
    private void showDialog(boolean isShow) {
        if (null != dialog) {
            if (isShow) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * The whole string must be one or more ASCII digits: "123456" matches, "abc123" doesn't.
     */
    private boolean isDigit(String psd) {
        return psd.matches("[0-9]+");
    }

    /**
     * Checks run in order. Empty input asks for a password, and all-digit input is refused. Only
     * input such as "abc123" reaches the request, with the dialog shown first.
     */
    private void resetPasswordIfInputLegal() {
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (isDigit(password)) {
            Toast.makeText(getContext(), getString(R.string.can_not_be_pure_digit), Toast.LENGTH_SHORT).show();
        } else {
            this.showDialog(true);
            next(password);
        }
    }

    private void next(final String password) {
        // The typed password goes in the fourth argument, with true, two empty strings and two
        // nulls in the others.
        Http.updatePhonePassword(true, "", "", password, null, null, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A successful response only closes the dialog; it doesn't move to the next step.
                showDialog(false);
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                // isPasswordPassed calls size() on the list, so this path needs a non-null error
                // list. Navigation starts before the dialog is dismissed.
                if (isPasswordPassed(errors)) goSetPassword(password);
                showDialog(false);
            }
        });
    }

    // False when one of the errors concerns the old password; that error is shown to the user.
    private boolean isPasswordPassed(List<com.zenbezo.http.okhttp.Error> errors) {
        // Defaults to true, so an empty list counts as passed. Scanning from the end means the last
        // "oldpassword" error is the one shown.
        boolean passed = true;
        for (int i = errors.size() - 1; i >= 0; i--) {
            com.zenbezo.http.okhttp.Error error = errors.get(i);
            if ("oldpassword".equals(error.getField())) {
                passed = false;
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return passed;
    }

    private void goSetPassword(final String password) {
        // The route is resolved by ARouter; onFragmentFound gets the fragment, sets its arguments
        // and only then displays it.
        ARouter.getInstance()
                .build("/account/password")
                .navigation(getContext(), new FragmentNavigator() {
                    @Override
                    protected void onFragmentFound(Fragment fragment) {
                        Bundle bundle = new Bundle();
                        // The typed password travels as oldPassword.
                        SetPasswordData setPasswordData = new SetPasswordData("手机不在身边 ？", "第二步：设置新密码", "确认修改", password, SetPasswordData.SET_PASSWORD_WITH_ORIGINAL_BY_PASSWORD);
                        bundle.putSerializable("set_password_data", setPasswordData);
                        fragment.setArguments(bundle);
                        display(fragment);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_password_no_phone, container, false);
    }

    /**
     * Always called with true here, so closing also finishes the activity.
     */
    private void hideSoftInput(final boolean finishActivity) {
        Androids.hideSoftInput(etPassword);
        if (finishActivity) {
            getActivity().finish();
        }
    }
}
