/*
 * Settings screen that shows the image cache size and lets the user clear it, share the app, open
 * the about and feedback pages, log out and start a password flow. Two flags, isSetPassword and
 * isBindPhone, are fetched from the server when the view is created and again on each user_login
 * event; the password row reads them to pick which PhoneCodeData the code page receives. The
 * logout row's visibility follows LoginUser and is refreshed on setup, on user_profile_updated and
 * after a successful logout. A hidden view counts taps to toggle the app's dev flag.
 */
package com.galbetor.app.account.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.PhoneCodeData;
import com.galbetor.app.account.util.AppShare;
import com.galbetor.app.basic.App;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.content.fragment.ShareFragment;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.IgnoreFailureCallback;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.imagecache.SizeCallback;
import com.zenbezo.messenger.EventCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

@Route(path = "/account/setting")
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvCache, tvLogout;
    private Switch switchPush;
    private LinearLayout llCache, llShare, llHelp, llAbout, llSetPsd;
    private RelativeLayout rlLogout;
    private View vBoom;

    /**
     * Taps on the hidden view since the last toggle; reset to 0 each time it reaches 10.
     */
    private int tick = 0;
    /**
     * Both flags start false and are set only by the asynchronous status requests, so a tap before
     * they answer is treated as no password and no bound phone.
     */
    private boolean isSetPassword = false;
    private boolean isBindPhone = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onEvent(String event, Object... extra) {
        // A login reloads both account statuses; a profile update refreshes whether the logout
        // row is shown.
        switch (event) {
            case "user_login":
                getAuthStatus();
                getPhonePasswordStatus();
                break;
            case "user_profile_updated":
                updateLoginStatus(LoginUser.getInstance());
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the host activity's title.
        setActivityTitle("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache size and both account statuses are requested each time the view is created;
        // their results arrive asynchronously.
        refreshCacheSize();
        getAuthStatus();
        getPhonePasswordStatus();
    }

    @Override
    protected void bindViews() {
        tvCache = findViewById(R.id.tv_cache);
        tvLogout = findViewById(R.id.tv_logout);
        switchPush = findViewById(R.id.switch_push);
        llCache = findViewById(R.id.ll_cache);
        llShare = findViewById(R.id.ll_share);
        llHelp = findViewById(R.id.ll_help);
        llAbout = findViewById(R.id.ll_about);
        llSetPsd = findViewById(R.id.ll_set_psd);
        rlLogout = findViewById(R.id.rl_logout);
        vBoom = findViewById(R.id.v_boom);
    }

    @Override
    protected void setupViews() {
        tvLogout.setOnClickListener(this);
        llCache.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llShare.setOnClickListener(this);
        vBoom.setOnClickListener(this);
        llSetPsd.setOnClickListener(this);

        // The logout row matches the current login state from the start.
        updateLoginStatus(LoginUser.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_cache:
                confirmClearImageCache();
                break;
            case R.id.ll_share:
                // The share sheet is shown as a dialog fragment on this fragment's manager, tagged
                // with the ShareFragment class name.
                FragmentManager fragmentManager = getFragmentManager();
                ShareFragment.newInstance(new AppShare(getContext()), -1, "分享到：").show(fragmentManager,
                        ShareFragment.class.getName());
                break;
            case R.id.tv_logout:
                logout();
                break;
            case R.id.ll_about:
                // About and help both open the generic toolbar page and pass it the route of the
                // fragment to host.
                ARouter.getInstance().build("/basic/toolbar").withString("fragment", "/account/about").navigation();
                break;
            case R.id.ll_help:
                ARouter.getInstance().build("/basic/toolbar").withString("fragment",
                        "/account/feedback").navigation();
                break;
            case R.id.v_boom:
                // ten taps switch between the test and the main server
                tick++;
                // The dev flag is read before it is flipped, so the toast describes the new
                // target: if isDev was true the app now points at the main server. The counter
                // restarts, so another ten taps are needed to switch back.
                if (tick == 10) {
                    boolean isDev = App.isDev();
                    App.setDev(!isDev);
                    tick = 0;
                    if (isDev) {
                        Toast.makeText(getContext(), "已切换到主站，重启应用生效。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "已切换至测试站，重启应用生效，误操作请继续按10次切换到主站。",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_set_psd:
                // Flow choice by priority: a password already set leads to the with-original flow,
                // else a bound phone leads to the without-original flow, else the flow that also
                // binds a phone.
                if (LoginUser.getInstance().isLogin()) {
                    if (isSetPassword) {
                        ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/code")
                                .withSerializable("phone_code_data", PhoneCodeData.setPasswordWithOriginal)
                                .navigation();
                    } else if (isBindPhone) {
                        ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/code")
                                .withSerializable("phone_code_data", PhoneCodeData.setPasswordWithoutOriginal)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/code")
                                .withSerializable("phone_code_data", PhoneCodeData.setPasswordWithoutOriginalBindPhone)
                                .navigation();
                    }
                } else {
                    Toast.makeText(getContext(), "未登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subscribes to exactly the two events that onEvent handles.
     */
    @Override
    protected void registerEvent(Set<String> events) {
        events.add("user_login");
        events.add("user_profile_updated");
    }

    /**
     * Clearing happens only on the positive button; the negative button just dismisses the dialog.
     */
    private void confirmClearImageCache() {
        new AlertDialog.Builder(getContext())
                .setMessage("确定要清除缓存吗？")
                .setTitle("注意")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearCache();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void clearCache() {
        ImageManager.getInstance().clear(getContext().getApplicationContext());
        // The size is read again after 1 s, giving the clear time to take effect first, unless
        // the fragment has left its activity by then.
        llCache.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    refreshCacheSize();
                }
            }
        }, 1000);
    }

    /**
     * Only a true result posts user_logout, refreshes the logout row through updateLoginStatus and
     * confirms with a toast; a false result or a request failure leaves the screen unchanged.
     */
    private void logout() {
        Http.logout(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    EventCenter.getInstance().post("user_logout");
                    updateLoginStatus(LoginUser.getInstance());
                    Toast.makeText(getContext(), "已成功退出登录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> error) {
            }
        });
    }


    /**
     * Converts the byte count to megabytes with one decimal place: 1,572,864 bytes gives "1.5 MB",
     * 5,242,880 gives "5.0 MB". The format uses the default locale. The null check skips the
     * update if the text view has not been bound yet.
     */
    private void refreshCacheSize() {
        ImageManager.getInstance().getCacheSize(getContext().getApplicationContext(), new SizeCallback() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResult(long size) {
                if (tvCache != null) {
                    String cacheSize = String.format("%1$.1f MB", size / 1024.0 / 1024.0);
                    tvCache.setText(cacheSize);
                }
            }
        });
    }

    /**
     * Shows the logout row only while LoginUser reports a login; GONE also removes the space it
     * takes.
     */
    private void updateLoginStatus(LoginUser loginUser) {
        if (loginUser.isLogin()) {
            rlLogout.setVisibility(View.VISIBLE);
        } else {
            rlLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the string "1" marks the password as set; null or any other value clears the flag. Only
     * onSuccess is overridden here, so nothing in this method changes the flag when the request
     * fails.
     */
    private void getPhonePasswordStatus() {
        Http.getPhonePasswordStatus(new IgnoreFailureCallback<String>() {

            @Override
            public void onSuccess(String status) {
                if (status != null) {
                    if ("1".equals(status)) {
                        isSetPassword = true;
                    } else {
                        isSetPassword = false;
                    }
                } else {
                    isSetPassword = false;
                }

            }

        });
    }

    /**
     * Sets isBindPhone when the map has a phone entry that is neither empty nor "0". It only ever
     * sets the flag to true; a missing, empty or "0" phone leaves the current value.
     */
    private void getAuthStatus() {
        Http.getAuthStatus(new IgnoreFailureCallback<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> authStatus) {
                if (authStatus != null) {
                    if (authStatus.containsKey("phone") && !TextUtils.isEmpty(authStatus.get("phone")) && !"0".equals(authStatus.get("phone"))) {
                        isBindPhone = true;
                    }
                }
            }
        });
    }
}
