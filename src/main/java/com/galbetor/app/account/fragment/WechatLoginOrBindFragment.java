/*
 * Runs a WeChat sign-in or account binding using an authorization code passed in the fragment's
 * arguments. setupViews shows a non-cancellable progress dialog, then sends the code with the
 * provider name "weixin_app" to either the third-party login or the bind request. A true result
 * posts a success event on EventCenter and finishes the host activity. A false result or a failure
 * goes through handleError, which shows a toast, posts the matching fail event and also finishes
 * the activity.
 */
package com.galbetor.app.account.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.basic.base.BaseFragment;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.messenger.EventCenter;

import java.util.List;

@Route(path = "/account/wechat_login_or_bind")
public class WechatLoginOrBindFragment extends BaseFragment {

    /**
     * Authorization code read from the arguments; it stays empty if the bundle has no "code"
     * entry.
     */
    private String code = "";
    /**
     * Chooses both the request and the dialog text; any value other than LOGIN is handled as a
     * bind.
     */
    private int type = 0;

    public static final int LOGIN = 0;
    public static final int BIND = 1;

    private ProgressDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        code = getArguments().getString("code", "");
        type = getArguments().getInt("type", LOGIN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wechat_login, container, false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected void setupViews() {
        // The dialog is built before either request starts, so it is already up while the request
        // runs. Its message depends on type, which onCreate has already set.
        initProgressDialog();
        if (null != dialog) {
            dialog.show();
        }
        if (type == LOGIN) {
            login();
        }else {
            bind();
        }
    }

    private void login(){
        Http.thirdLogin(code, "weixin_app", new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean){
                    EventCenter.getInstance().post("wechat_login_success");
                    getActivity().finish();
                }else {
                    // A false result counts as a failure with no errors: the generic toast shows,
                    // the fail event is posted and the activity finishes.
                    onFail(null);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                handleError(errors);
            }
        });
    }

    private void bind(){
        Http.thirdBind(code, "weixin_app", new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Binding also shows a toast on success, while login only posts its event.
                if (aBoolean){
                    EventCenter.getInstance().post("wechat_bind_success");
                    Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                handleError(errors);
            }
        });
    }

    private void handleError(List<com.zenbezo.http.okhttp.Error> errors){
        // Only the first error's message is shown; a null or empty list, which is what a false
        // result passes, falls back to the generic "操作失败" text.
        if (null != errors && !errors.isEmpty()){
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
        // The screen that asked for WeChat waits behind its dialog for one of these.
        EventCenter.getInstance().post(type == LOGIN ? "wechat_login_fail" : "wechat_bind_fail");
        getActivity().finish();
    }

    private void initProgressDialog() {
        dialog = new ProgressDialog(getContext());
        if (type == LOGIN) {
            dialog.setMessage("正在登录...");
        }else {
            dialog.setMessage("正在绑定...");
        }
        dialog.setIndeterminate(true);
        // The dialog can't be cancelled, so the user can't back out while the request is pending.
        dialog.setCancelable(false);
    }

}
