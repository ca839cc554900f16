/*
 * Shows the account home screen: the signed-in user's avatar, name and introduction, an
 * unread-message badge, the image-cache size, and entries that route to content, message, profile,
 * settings and login screens. When the view is created it requests the profile and message count
 * and reads the cache size. onResume redraws the header from the LoginUser singleton and asks for
 * the count again. The login, logout and profile-update events added in registerEvent reach
 * onEvent and trigger the same refreshes. Entries that need an account check LoginUser.isLogin()
 * on each click and send logged-out users to the login route instead.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.util.AppShare;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.content.fragment.ShareFragment;
import com.zenbezo.http.okhttp.IgnoreFailureCallback;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.imagecache.SizeCallback;

import java.util.Set;

/**
 * 描述:我的首页
 */
@Route(path = "/account/my")
public class MyPageFragment extends BaseFragment implements View.OnClickListener {

    private Switch switchPush;
    /**
     * tvMsg is the unread-message badge filled by updateMsgNum, and tvCache shows the image-cache
     * size in MB written by refreshCacheSize.
     */
    private TextView tvSign, tvMsg, tvCache, tvUsername;

    /**
     * llPublish and viewDivide are shown only for logged-in editors; updateLoginStatus switches
     * both together.
     */
    private LinearLayout llPublish, llFavorite, llShare, llPraise, llSetting;
    private RelativeLayout rlPush, rlClearCache, rlMsg, rlPerson;
    private ImageView ivClose, ivAvatar;
    private View viewDivide;
    /**
     * Set when the view is destroyed, cleared when a new one is created, and checked by
     * updateLoginStatus, so profile callbacks or events that arrive after onDestroyView return
     * early instead of touching the old views.
     */
    private boolean viewDestroyed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    /**
     * Only events named in registerEvent arrive here, and a name with no case below does nothing.
     * Login and logout refresh just the badge; the header is redrawn on a profile update or in
     * onResume.
     */
    @Override
    public void onEvent(String event, Object... datas) {
        switch (event) {
            case "user_login":
            case "user_logout":
                getMsgNum();
                break;
            case "user_profile_updated":
                updateLoginStatus(LoginUser.getInstance());
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is cleared before the requests below start, so their callbacks can draw into
        // the newly created views.
        viewDestroyed = false;
        getProfile();
        getMsgNum();
        refreshCacheSize();
    }

    @Override
    protected void bindViews() {
        ivAvatar = findViewById(R.id.iv_avatar);
        ivClose = findViewById(R.id.iv_close);
        tvSign = findViewById(R.id.tv_sign);
        tvCache = findViewById(R.id.tv_cache);
        tvMsg = findViewById(R.id.tv_msg);
        tvUsername = findViewById(R.id.tv_username);
        switchPush = findViewById(R.id.switch_push);
        llPublish = findViewById(R.id.ll_publish);
        llFavorite = findViewById(R.id.ll_favorite);
        llShare = findViewById(R.id.ll_share);
        llPraise = findViewById(R.id.ll_praise);
        llSetting = findViewById(R.id.ll_setting);
        rlMsg = findViewById(R.id.rl_msg);
        rlPush = findViewById(R.id.rl_push);
        rlPerson = findViewById(R.id.rl_person);
        rlClearCache = findViewById(R.id.rl_clear_cache);
        viewDivide = findViewById(R.id.view_divide);
    }

    @Override
    protected void setupViews() {
        llPublish.setOnClickListener(this);
        llFavorite.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llShare.setOnClickListener(this);
        rlPerson.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The publish, favorite and praise entries all open "/account/my_content" inside the
        // "/basic/empty" host. They differ only in the MyContentFragment index constant passed.
        switch (v.getId()) {
            case R.id.ll_publish: // 我的发布
                if (LoginUser.getInstance().isLogin()) {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/my_content")
                            .withInt("index", MyContentFragment.TYPE_PUBLISH)
                            .navigation();
                } else {
                    goLogin();
                }
                break;

            case R.id.ll_favorite: // 我的收藏
                if (LoginUser.getInstance().isLogin()) {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/my_content")
                            .withInt("index", MyContentFragment.TYPE_FAV)
                            .navigation();
                } else {
                    goLogin();
                }
                break;

            case R.id.ll_share: // 分享
                // Sharing needs no login, so the dialog is shown whatever the login state.
                FragmentManager fragmentManager = getFragmentManager();
                ShareFragment.newInstance(
                        new AppShare(getContext()),
                        -1,
                        "分享到："
                ).show(fragmentManager, ShareFragment.class.getName());
                break;

            case R.id.ll_praise: // 赞过的
                if (LoginUser.getInstance().isLogin()) {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/my_content")
                            .withInt("index", MyContentFragment.TYPE_LIKE)
                            .navigation();
                } else {
                    goLogin();
                }
                break;

            case R.id.rl_person://个人资料
                if (LoginUser.getInstance().isLogin()) {
                    goEditProfile();
                } else {
                    goLogin();
                }
                break;

            case R.id.rl_clear_cache:
                confirmClearImageCache();
                break;

            case R.id.ll_setting: // 设置
                // Settings opens inside the "/basic/toolbar" host and is reachable while logged
                // out.
                ARouter.getInstance()
                        .build("/basic/toolbar")
                        .withString("fragment", "/account/setting")
                        .navigation();
                break;

            case R.id.rl_msg: // 查看并进入消息页面
                if (LoginUser.getInstance().isLogin()) {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/my_message")
                            .navigation();
                } else {
                    goLogin();
                }
                break;

            case R.id.iv_close:
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the locally held LoginUser without a request; only getProfile fetches
        // profile data from the server.
        updateLoginStatus(LoginUser.getInstance());
        getMsgNum();
    }

    @Override
    protected void registerEvent(Set<String> events) {
        // These names must match the cases in onEvent exactly for the refreshes there to run.
        events.add("user_login");
        events.add("user_logout");
        events.add("user_profile_updated");
    }

    /**
     * 清除图片请求缓存
     */
    private void confirmClearImageCache() {
        // Only the positive button clears the cache; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(getContext()).setMessage("确定要清除缓存吗？").setTitle("注意")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    clearCache();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    // 清除缓存
    private void clearCache() {
        ImageManager.getInstance().clear(getContext().getApplicationContext());
        // The size is read again after 1000 ms rather than right after clear(), so the clear has
        // time to take effect before the label is updated, unless the fragment has left its
        // activity by then. rlClearCache only serves as the view to post on.
        rlClearCache.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    refreshCacheSize();
                }
            }
        }, 1000);
    }

    /*
     * 获取登陆用户信息
     */
    private void getProfile() {
        // Only onSuccess is handled here, so the header keeps whatever updateLoginStatus last drew
        // when no profile arrives.
        Http.getProfile(new IgnoreFailureCallback<LoginUser>() {
            @Override
            public void onSuccess(LoginUser loginUser) {
                // The response is merged into the singleton first, so later onResume redraws and
                // other readers of LoginUser.getInstance() see it; the header is then drawn from
                // the response itself.
                LoginUser.getInstance().updateWith(loginUser);
                updateLoginStatus(loginUser);
            }
        });
    }

    /*
     * 获取用户消息数量
     */
    private void getMsgNum() {
        // No request is sent while logged out, and the badge is hidden.
        if (LoginUser.getInstance().isLogin()) {
            Http.getMsgNum(new IgnoreFailureCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The response string goes to the badge unchanged; updateMsgNum decides
                    // whether to show it.
                    updateMsgNum(s);
                }
            });
        } else {
            updateMsgNum("");
        }
    }

    /**
     * 进入修改个人信息页面
     */
    private void goEditProfile() {
        ARouter.getInstance()
                .build("/basic/toolbar")
                .withString("fragment", "/account/profile")
                .navigation();
    }


    private void goLogin() {
        ARouter.getInstance()
                .build("/basic/empty")
                .withString("fragment", "/account/login")
                .navigation();
    }

    /**
     * The size arrives asynchronously through SizeCallback. The null check on tvCache skips the
     * label if the views have not been bound when the result comes back.
     */
    private void refreshCacheSize() {
        ImageManager.getInstance().getCacheSize(getContext().getApplicationContext(), new SizeCallback() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResult(long size) {
                if (tvCache != null) {
                    // Converts bytes to megabytes, for example 5,767,168 / 1024 / 1024 = 5.5,
                    // which the format below renders with one decimal as "5.5 MB".
                    double count = size / 1024d / 1024d;
                    String cache = String.format("%1$.1f MB", count);
                    tvCache.setText(cache);
                }
            }
        });
    }

    private void updateMsgNum(String num) {
        // An empty or null string, or exactly "0", hides the badge. Any other text such as "12" is
        // shown verbatim, so the server's formatting reaches the screen as is.
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(num);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after the superclass call; updateLoginStatus reads it to skip drawing into views
        // that no longer exist.
        viewDestroyed = true;
    }

    private void updateLoginStatus(LoginUser loginUser) {
        if (viewDestroyed) {
            return;
        }

        // Logged in: load the avatar from its path with default_avatar as the error image, fill
        // name and introduction, and show the publish entry only for editors.
        if (loginUser.isLogin()) {
            // Any exception from image loading is swallowed so that the text and visibility
            // updates below still run.
            try{
                ImageManager.with(getActivity())
                        .load(loginUser.getAvatarPath())
                        .error(R.drawable.default_avatar)
                        .into(ivAvatar);
            }catch (Exception e){}
            tvUsername.setText(loginUser.getUsername());
            tvSign.setText(loginUser.getIntroduce());
            if (loginUser.isEditor()) {
                llPublish.setVisibility(View.VISIBLE);
                viewDivide.setVisibility(View.VISIBLE);
            } else {
                llPublish.setVisibility(View.GONE);
                viewDivide.setVisibility(View.GONE);
            }
        } else {
            // Logged out: show the default avatar and fixed prompt texts, and always hide the
            // publish entry and its divider.
            try{
                ImageManager.with(getActivity())
                        .load(R.drawable.default_avatar)
                        .into(ivAvatar);
            }catch (Exception e){}
            tvUsername.setText("手机快捷登录");
            tvSign.setText("登录示例应用，畅享更多体验");
            llPublish.setVisibility(View.GONE);
            viewDivide.setVisibility(View.GONE);
        }
    }
}
