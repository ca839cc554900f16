/*
 * Lets the logged-in user edit one profile field, either the username or the self-introduction, in
 * a single text box chosen by the "type" argument. onCreate reads the title and type from the
 * arguments. setupViews sets the hint and a length filter for that type and pre-fills the box from
 * the LoginUser singleton. The submit menu item calls submit, which refuses empty input and sends
 * the matching Http request. On success the new value is written back into LoginUser and the host
 * activity finishes; on failure a toast is shown.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.util.EnglishCharFilter;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

@Route(path = "/account/modify_info")
public class ModifyInfoFragment extends BaseFragment {

    /**
     * Values of the "type" argument; each selects which profile field setupViews pre-fills and
     * which request submit sends.
     */
    public static final int TYPE_USERNAME = 0;
    public static final int TYPE_INTRODUCE = 1;

    private EditText     etContent;

    /**
     * Defaults to the username when the arguments carry no "type"; any other value makes
     * setupViews and submit do nothing for the field.
     */
    private int          type     = TYPE_USERNAME;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle; only the title and type have defaults.
        String title = getArguments().getString("title","修改个人信息");
        type = getArguments().getInt("type",TYPE_USERNAME);
        setActivityTitle(title);
        // Without this flag onCreateOptionsMenu is never called and the submit action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_info, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_submit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is consumed here; every other item falls through to the base class.
        if(item.getItemId() == R.id.submit) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        etContent = findViewById(R.id.et_content);
    }

    @Override
    protected void setupViews() {
        final LoginUser user = LoginUser.getInstance();
        if(type == TYPE_USERNAME){
            etContent.setHint("半年修改一次");
            // setFilters replaces the whole filter array, so any filters declared on the EditText
            // in the layout are dropped.
            etContent.setFilters(new InputFilter[]{new EnglishCharFilter(16)});
            if(user!=null&&!TextUtils.isEmpty(user.getUsername())) {
                etContent.setText(user.getUsername());
                // Puts the cursor after the pre-filled text so typing appends to it rather than
                // inserting at the start.
                etContent.setSelection(etContent.getText().length());
            }
        }else if(type == TYPE_INTRODUCE){
            etContent.setHint("最多输入 15 个字");
            etContent.setFilters(new InputFilter[]{new EnglishCharFilter(30)});
            if(user!=null&&!TextUtils.isEmpty(user.getIntroduce())) {
                etContent.setText(user.getIntroduce());
                etContent.setSelection(etContent.getText().length());
            }
        }
    }

    private void submit(){

        // Blank input never reaches the server and only shows a toast.
        if(!TextUtils.isEmpty(etContent.getText().toString())) {
            if(type == TYPE_USERNAME) {
                modifyUsername(etContent.getText().toString());
            }else if(type == TYPE_INTRODUCE){
                patchIntroduce(etContent.getText().toString());
            }
        } else {
            Toast.makeText(getContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A true result updates the cached username in LoginUser and closes the screen. A false result
     * is sent to onFail(null), so handleError shows its generic failure toast.
     */
    private void modifyUsername(final String username) {
        Http.modifyUsername(username, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if(username!=null) {
                        LoginUser user = LoginUser.getInstance();
                        user.setUsername(username);
                    }
                    getActivity().finish();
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

    /**
     * Shows the message of the first server error. A null or empty list falls back to a generic
     * failure text.
     */
    private void handleError(List<Error> errors){
        if(errors  != null && !errors.isEmpty()){
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the introduction is sent; the other four profile arguments to patchProfile are passed
     * as null.
     */
    private void patchIntroduce(@Nullable final String introduce){
        Http.patchProfile(null, null, null, null, introduce, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if(aBoolean){
                    if(introduce!=null) {
                        LoginUser user = LoginUser.getInstance();
                        user.setIntroduce(introduce);
                    }
                    getActivity().finish();
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                // This path shows the operation_fail string resource and does not read the passed
                // errors.
                Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
