/*
 * Shows and edits the signed-in user's profile: avatar, username, gender, city, introduction,
 * phone, and WeChat and Weibo account links. Screen state is painted from the LoginUser singleton
 * and from a server auth-status map, and both are refreshed on view creation and on every resume.
 * Edits go out through Http.patchProfile, which writes the accepted values back into LoginUser
 * before repainting. Avatar changes run gallery or camera, then a crop screen, then upload, with
 * the cropped path arriving as a "crop_image" event. Social binding shows a shared progress dialog
 * that the Weibo handler, WeChat events or handleError later dismiss.
 */
package com.galbetor.app.account.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.galbetor.app.account.citypicker.activity.ChooseCityActivity;
import com.galbetor.app.account.modle.PhoneCodeData;
import com.galbetor.app.account.util.AvatarCompressor;
import com.galbetor.app.basic.App;
import com.galbetor.app.basic.base.BaseFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.IgnoreFailureCallback;
import com.zenbezo.messenger.EventCenter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 个人信息
 */
@Route(path = "/account/profile")
public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult and
     * onRequestPermissionsResult route on them, so the ones in use must stay distinct.
     */
    private static final int REQUEST_CODE_CROP = 322;
    private static final int REQUEST_CODE_SELECT_GALLERY = 233;
    private static final int REQUEST_CODE_SELECT_CAMERA = 666;
    private static final int REQUEST_CODE_PERMISSION = 102;

    /**
     * Labels for the phone row's action text. onClick compares the shown text with ACTION_BINDING
     * to choose between binding a new phone and changing the current one, so the label also serves
     * as the phone-bound state.
     */
    private static final String ACTION_MODIFY = "更改";
    private static final String ACTION_BINDING = "去绑定";

    private TextView tvUsername;
    private LinearLayout llAvatar;
    private TextView tvCity;
    private TextView tvIntroduce;
    private TextView tvPhoneNumber;
    private TextView tvFemale;
    private TextView tvMale;
    private Switch switchWeibo;
    private Switch switchWechat;
    private RelativeLayout rlUsername;
    private RelativeLayout rlCity;
    private RelativeLayout rlIntroduce;
    private RelativeLayout rlPhone;
    /**
     * Temporary file that receives the camera capture. selectAvatarFromCamera sets it, and
     * onActivityResult reads it when the camera returns.
     */
    private File externalCacheFile;
    private BroadcastReceiver cityReceiver;
    /**
     * Text colours for the selected and unselected gender chips. updateLoginStatus and
     * modifyGender both use them.
     */
    private int selectTextColor = Color.WHITE;
    private int unSelectTextColor = Color.parseColor("#16181E");
    /**
     * Single indeterminate, non-cancelable dialog shared by both bind flows. Every success and
     * failure path must dismiss it, or the screen stays blocked.
     */
    private ProgressDialog dialog;
    private IWXAPI wxapi;
    private ShareSDKHandler shareSDKHandler;
    private TextView tvPhoneAction;
    /**
     * Binding flags mirror the server state for each account. The switch listeners compare them
     * with the new checked state, so programmatic setChecked calls that match the flag neither
     * bind nor unbind.
     */
    private boolean bindingPhone = false;
    private boolean bindingWeixin = false;
    private boolean bindingWeibo = false;

    /**
     * Inflates the profile layout without attaching it; the fragment framework attaches the
     * returned view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Paints cached LoginUser data at once, starts listening for city picks, then asks the server
     * which phone and social accounts are bound.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateLoginStatus(LoginUser.getInstance());
        registerCityReceiver();
        getAuthStatus();
    }

    /**
     * Clears the host activity's title so the profile layout supplies its own heading.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActivityTitle("");
    }

    /**
     * Unregisters the city receiver registered in onViewCreated, so each registration is paired
     * with one unregistration.
     */
    @Override
    public void onDestroyView() {
        if (cityReceiver != null) {
            getActivity().unregisterReceiver(cityReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Looks up every view and builds the progress dialog. setupViews and the update methods
     * dereference these fields, so this must run first.
     */
    @Override
    protected void bindViews() {
        initProgressDialog();
        tvUsername = findViewById(R.id.tv_username);
        tvCity = findViewById(R.id.tv_city);
        tvIntroduce = findViewById(R.id.tv_introduce);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvPhoneAction = findViewById(R.id.tv_phone_action);
        tvFemale = findViewById(R.id.tv_female);
        tvMale = findViewById(R.id.tv_male);
        llAvatar = findViewById(R.id.ll_avatar);
        switchWechat = findViewById(R.id.switch_wechat);
        switchWeibo = findViewById(R.id.switch_weibo);
        rlUsername = findViewById(R.id.rl_username);
        rlCity = findViewById(R.id.rl_city);
        rlIntroduce = findViewById(R.id.rl_introduce);
        rlPhone = findViewById(R.id.rl_phone);
    }

    /**
     * Wires click handling to onClick and creates the handler that carries ShareSDK callbacks. The
     * no-argument Handler binds to the Looper of the thread running this method.
     */
    @Override
    protected void setupViews() {
        llAvatar.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlIntroduce.setOnClickListener(this);
        rlUsername.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        rlPhone.setOnClickListener(this);

        shareSDKHandler = new ShareSDKHandler();

        // Acts only when the new state differs from bindingWeibo. For example, turning the switch
        // off while the flag is true unbinds, and turning it on while the flag is false starts
        // authorization.
        switchWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && bindingWeibo) {
                    unbind("weibo_app");
                } else if (isChecked && !bindingWeibo) {
                    weiboBind();
                }
            }
        });
        switchWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && bindingWeixin) {
                    unbind("weixin_app");
                } else if (isChecked && !bindingWeixin) {
                    wechatBind();
                }
            }
        });
    }

    /**
     * Builds the dialog once per view. Bind flows call only show and dismiss on it.
     */
    private void initProgressDialog() {
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在绑定...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /**
     * Refreshes bindings and profile fields on return from the modify, phone-code, city or crop
     * screens, since those can change LoginUser or the server state.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAuthStatus();
        updateLoginStatus(LoginUser.getInstance());
    }

    /**
     * Asks the server to unlink the given client ("weibo_app" or "weixin_app"). A false result is
     * sent through onFail, so handleError shows a message and reloads the auth status, which sets
     * the switch back to the server's state.
     */
    private void unbind(final String authClient) {
        Http.thirdUnbind(authClient, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if ("weibo_app".equals(authClient)) {
                        bindingWeibo = false;
                    } else if ("weixin_app".equals(authClient)) {
                        bindingWeixin = false;
                    }
                    Toast.makeText(getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
                    getAuthStatus();
                } else {
                    this.onFail(null);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleError(errors);
            }
        });
    }

    /**
     * Sends a WeChat SendAuth request with scope snsapi_userinfo. The dialog stays up until a
     * "wechat_bind_success" or "wechat_bind_fail" event reaches onEvent.
     */
    private void wechatBind() {
        if (dialog != null) {
            dialog.show();
        }
        wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_android_bind";
        wxapi.sendReq(req);
    }

    /**
     * Starts Weibo authorization through ShareSDK. Its listener posts to shareSDKHandler with what
     * 1 (complete, carrying the Platform), 2 (error) or 3 (cancel), so view and dialog work runs
     * on the handler's thread. If getPlatform returns null, nothing is shown or sent.
     */
    private void weiboBind() {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (platform != null) {
            if (dialog != null) {
                dialog.show();
            }
            platform.SSOSetting(false);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Message message = shareSDKHandler.obtainMessage();
                    message.what = 1;
                    message.obj = platform;
                    shareSDKHandler.sendMessage(message);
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
            platform.authorize();
        }
    }

    /**
     * Sends the Weibo token from the platform's PlatformDb to the server under "weibo_app". On
     * success bindingWeibo is not set here; the getAuthStatus reply sets it, together with the
     * switch.
     */
    private void weiboBindApi(Platform platform) {
        PlatformDb db = platform.getDb();
        Http.thirdBind(db.getToken(), "weibo_app", new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    getAuthStatus();
                    Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    this.onFail(null);
                }
            }

            @Override
            public void onFail(List<Error> errors) {
                handleError(errors);
            }
        });
    }

    /**
     * Common failure path for bind and unbind. It dismisses the dialog, shows the first server
     * error message or a generic one when the list is null or empty, then reloads the auth status
     * so the switches match the server again.
     */
    private void handleError(List<Error> errors) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (errors != null && !errors.isEmpty()) {
            Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
        getAuthStatus();
    }

    /**
     * Repaints username, gender chips, city and introduction from LoginUser. updatePhoneStatus
     * handles the phone row separately.
     */
    private void updateLoginStatus(LoginUser loginUser) {
        tvUsername.setText(loginUser.getUsername());
        // A null gender selects neither chip, 0 selects female, and any other value selects male.
        if (loginUser.getGender() == null) {
            tvFemale.setTextColor(unSelectTextColor);
            tvMale.setTextColor(unSelectTextColor);
            tvFemale.setBackgroundResource(R.drawable.bg_gender_unselete);
            tvMale.setBackgroundResource(R.drawable.bg_gender_unselete);
        } else if (loginUser.getGender() == 0) {
            tvFemale.setTextColor(selectTextColor);
            tvMale.setTextColor(unSelectTextColor);
            tvFemale.setBackgroundResource(R.drawable.bg_gender_female);
            tvMale.setBackgroundResource(R.drawable.bg_gender_unselete);
        } else {
            tvFemale.setTextColor(unSelectTextColor);
            tvMale.setTextColor(selectTextColor);
            tvFemale.setBackgroundResource(R.drawable.bg_gender_unselete);
            tvMale.setBackgroundResource(R.drawable.bg_gender_male);
        }
        // The placeholder is shown only when both province and city are empty. If either one is
        // present, getAddress builds the text.
        if (TextUtils.isEmpty(loginUser.getProvince()) && TextUtils.isEmpty(loginUser.getCity())) {
            tvCity.setText(R.string.please_select_your_city);
        } else {
            tvCity.setText(getAddress(loginUser.getProvince(), loginUser.getCity()));
        }
        if (TextUtils.isEmpty(loginUser.getIntroduce())) {
            tvIntroduce.setText(R.string.please_edit_your_introduce);
        } else {
            tvIntroduce.setText(loginUser.getIntroduce());
        }
    }

    /**
     * Receives the province and city picked after ChooseCityActivity as a "choose_city_result"
     * broadcast and saves them through patchProfile, which updates LoginUser only when both extras
     * are non-null.
     */
    private void registerCityReceiver() {
        cityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String province = intent.getStringExtra("province");
                String city = intent.getStringExtra("city");
                patchProfile(null, null, province, city, null);
            }
        };
        getActivity().registerReceiver(cityReceiver, new IntentFilter("choose_city_result"));
    }

    /**
     * Joins the parts with a space. "A" and "B" give "A B", "A" alone gives "A", and "B" alone
     * gives " B" with a leading space.
     */
    private String getAddress(String province, String city) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            stringBuilder.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            stringBuilder.append(" ").append(city);
        }
        return stringBuilder.toString();
    }

    private void test() {
        tvPhoneNumber.setText(R.string.bound_account_not_found);
    }

    /**
     * Opens the modify-info fragment inside the toolbar host with TYPE_USERNAME. Any change shows
     * up through the onResume repaint.
     */
    private void modifyUserName() {
        ARouter.getInstance().build("/basic/toolbar")
                .withString("fragment", "/account/modify_info")
                .withString("title", "修改用户名")
                .withInt("type", ModifyInfoFragment.TYPE_USERNAME)
                .navigation();
    }

    private void modifyIntroduce() {
        ARouter.getInstance().build("/basic/toolbar")
                .withString("fragment", "/account/modify_info")
                .withString("title", "修改个人简介")
                .withInt("type", ModifyInfoFragment.TYPE_INTRODUCE)
                .navigation();
    }

    /**
     * Runs ShareSDK results on the Looper it was created on. Case 1 forwards the authorized
     * Platform to weiboBindApi, and cases 2 and 3 dismiss the dialog and show a toast.
     */
    @SuppressLint("HandlerLeak")
    private class ShareSDKHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    weiboBindApi((Platform) msg.obj);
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

    /**
     * Fetches a map of binding states. Only the keys present are applied, so a missing key leaves
     * that row as it was, and only onSuccess is overridden here.
     */
    private void getAuthStatus() {
        Http.getAuthStatus(new IgnoreFailureCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result != null) {
                    if (result.containsKey("phone")) {
                        updatePhoneStatus(result.get("phone"));
                    }
                    if (result.containsKey("weixin")) {
                        updateWeixinStatus(result.get("weixin"));
                    }
                    if (result.containsKey("weibo")) {
                        updateWeiboStatus(result.get("weibo"));
                    }
                }
            }
        });

    }

    /**
     * An empty value or "0" means no phone is bound. In that case the number is cleared and the
     * action reads ACTION_BINDING, which onClick reads back.
     */
    private void updatePhoneStatus(String phone) {
        if (!TextUtils.isEmpty(phone) && !"0".equals(phone)) {
            tvPhoneNumber.setText(phone);
            tvPhoneAction.setText(ACTION_MODIFY);
        } else {
            tvPhoneNumber.setText("");
            tvPhoneAction.setText(ACTION_BINDING);
        }
    }

    /**
     * The flag is set before setChecked so the listener that setChecked triggers sees matching
     * states and starts no bind or unbind. "0" or empty counts as not bound.
     */
    private void updateWeixinStatus(String weixin) {
        if (!TextUtils.isEmpty(weixin) && !"0".equals(weixin)) {
            bindingWeixin = true;
            switchWechat.setChecked(true);
        } else {
            bindingWeixin = false;
            switchWechat.setChecked(false);
        }
    }

    /**
     * Same order as the WeChat update: flag first, then the switch, so the change is not taken as
     * a user toggle.
     */
    private void updateWeiboStatus(String weibo) {
        if (!TextUtils.isEmpty(weibo) && !"0".equals(weibo)) {
            bindingWeibo = true;
            switchWeibo.setChecked(true);
        } else {
            bindingWeibo = false;
            switchWeibo.setChecked(false);
        }
    }

    /**
     * Sends only the fields given; null means unchanged. When the server accepts, the same
     * non-null values are copied into LoginUser and the screen is repainted. A false result is
     * sent to onFail, which uses doRetry to resend once.
     */
    private void patchProfile(@Nullable final String realName, @Nullable final Integer gender, @Nullable final String province, @Nullable final String city, @Nullable final String introduce) {
        Http.patchProfile(realName, gender, province, city, introduce, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    LoginUser loginUser = LoginUser.getInstance();
                    if (gender != null) {
                        loginUser.setGender(gender);
                    }
                    // City and province are stored only as a pair, so a gender-only or
                    // introduction-only patch leaves the address untouched.
                    if (province != null && city != null) {
                        loginUser.setProvince(province);
                        loginUser.setCity(city);
                    }
                    if (introduce != null) {
                        loginUser.setIntroduce(introduce);
                    }
                    updateLoginStatus(loginUser);
                    doRetry = true;
                } else {
                    this.onFail(null);
                }
            }

            // Trace: the first failure resends the same request and clears doRetry; a second
            // failure sets it back to true and shows one toast. A success also sets it back to
            // true, so each new edit gets one retry.
            @Override
            public void onFail(List<Error> error) {
                // retry once before reporting the failure
                if (doRetry) {
                    patchProfile(realName, gender, province, city, introduce);
                    doRetry = false;
                } else {
                    doRetry = true;
                    Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared retry flag for patchProfile. It starts true, which allows one automatic resend after
     * a failure.
     */
    private boolean doRetry = true;

    /**
     * Both cases ignore resultCode. The gallery case needs a returned data Uri, and the camera
     * case needs a non-empty capture file, so a cancelled pick or capture starts no crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_GALLERY:
                if (data != null && data.getData() != null) {
                    goCropImage(data.getData());
                }
                break;
            case REQUEST_CODE_SELECT_CAMERA:
                String filePath = null;
                // A file that exists but has zero length means the camera wrote nothing, so it is
                // not sent to crop.
                if (externalCacheFile != null && externalCacheFile.exists()) {
                    if (externalCacheFile.length() != 0) {
                        filePath = externalCacheFile.getPath();
                    }
                }
                if (!TextUtils.isEmpty(filePath)) {
                    goCropImage(Uri.fromFile(new File(filePath)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the crop fragment with the image Uri. Its result returns as the "crop_image" event.
     */
    private void goCropImage(Uri uri) {
        ARouter.getInstance()
                .build("/basic/toolbar")
                .withString("fragment", "/account/crop")
                .withParcelable("uri", uri)
                .navigation();
    }

    /**
     * Opens the camera only when the camera permission request was granted. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (hasCameraPermission(permissions, grantResults)) {
                    selectAvatarFromCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks only index 0, which is enough because askForCameraPermission requests the single
     * CAMERA permission.
     */
    private boolean hasCameraPermission(@NonNull String[] permissions, @NonNull int[] grantResults) {
        return permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0]) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Subscribes to the crop result and the two WeChat bind outcomes that onEvent handles.
     */
    @Override
    protected void registerEvent(Set<String> events) {
        events.add("crop_image");
        events.add("wechat_bind_success");
        events.add("wechat_bind_fail");
    }

    /**
     * "crop_image" expects objects[0] to be the cropped file path as a String and uploads it.
     * WeChat success dismisses the dialog and reloads the switches, and failure only dismisses the
     * dialog.
     */
    @Override
    public void onEvent(String event, Object... objects) {
        switch (event) {
            case "crop_image":
                if ("crop_image".equals(event)) {
                    String path = (String) objects[0];
                    uploadAvatar(path);
                }
                break;
            case "wechat_bind_success":
                if (dialog != null) {
                    dialog.dismiss();
                }
                getAuthStatus();
                break;
            case "wechat_bind_fail":
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Compresses the cropped image and uploads it. On success the returned server path is stored
     * in LoginUser and "user_profile_updated" is posted so other subscribers can refresh the
     * avatar.
     */
    private void uploadAvatar(String path) {
        Http.postAvatar(AvatarCompressor.compress(path), new Callback<String>() {
            @Override
            public void onSuccess(String avatarPath) {
                Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                LoginUser.getInstance().setAvatarPath(avatarPath);
                EventCenter.getInstance().post("user_profile_updated");
            }

            @Override
            public void onFail(List<Error> error) {
                Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends each row tap to its editor. Gender taps pass 0 for female and 1 for male, matching
     * updateLoginStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                selectAvatarSource();
                break;
            case R.id.rl_phone:
                // The row's label decides the flow: ACTION_BINDING opens the code screen in
                // bindPhone mode, and any other label opens changePhoneCheck.
                if (tvPhoneAction.getText().toString().equals(ACTION_BINDING)) {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/code")
                            .withSerializable("phone_code_data", PhoneCodeData.bindPhone)
                            .navigation();
                } else {
                    ARouter.getInstance()
                            .build("/basic/empty")
                            .withString("fragment", "/account/code")
                            .withSerializable("phone_code_data", PhoneCodeData.changePhoneCheck)
                            .navigation();
                }
                break;
            case R.id.rl_city:
                ChooseCityActivity.start(getActivity());
                break;
            case R.id.rl_introduce:
                modifyIntroduce();
                break;
            case R.id.rl_username:
                modifyUserName();
                break;
            case R.id.tv_female:
                modifyGender(0);
                break;
            case R.id.tv_male:
                modifyGender(1);
                break;
        }
    }

    /**
     * Item 0 opens the gallery and item 1 opens the camera. The menu order must stay in line with
     * these indices.
     */
    private void selectAvatarSource() {
        String[] menu = {
                getString(R.string.select_from_gallery),
                getString(R.string.take_picture)
        };
        new AlertDialog.Builder(getContext())
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            selectAvatarFromGallery();
                        } else if (which == 1) {
                            // Runtime permission is asked only on API 23 and later when not yet
                            // granted. The camera then opens from onRequestPermissionsResult
                            // instead of here.
                            if (needRuntimePermission() && !hasCameraPermission()) {
                                askForCameraPermission();
                            } else {
                                selectAvatarFromCamera();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void selectAvatarFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_GALLERY);
    }

    /**
     * Deletes the previous capture file before creating a new one, so at most one temp capture
     * stays in the cache. The file is kept in externalCacheFile for onActivityResult.
     */
    private void selectAvatarFromCamera() {
        if (externalCacheFile != null) {
            externalCacheFile.delete();
        }
        externalCacheFile = App.getExternalCacheFile("jpg");
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.galbetor.app.fileProvider", externalCacheFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(externalCacheFile));
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_CAMERA);
    }

    /**
     * Repaints the chips at once, before the server replies, then patches only the gender. On
     * success, updateLoginStatus repaints from LoginUser.
     */
    private void modifyGender(int index) {
        if (index == 0) {
            tvFemale.setTextColor(selectTextColor);
            tvMale.setTextColor(unSelectTextColor);
            tvFemale.setBackgroundResource(R.drawable.bg_gender_female);
            tvMale.setBackgroundResource(R.drawable.bg_gender_unselete);
        } else {
            tvFemale.setTextColor(unSelectTextColor);
            tvMale.setTextColor(selectTextColor);
            tvFemale.setBackgroundResource(R.drawable.bg_gender_unselete);
            tvMale.setBackgroundResource(R.drawable.bg_gender_male);
        }
        patchProfile(null, index, null, null, null);
    }

    private void askForCameraPermission() {
        String[] permissions = {
                Manifest.permission.CAMERA
        };
        requestPermissions(permissions, REQUEST_CODE_PERMISSION);
    }

    private boolean hasCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permissions exist from API 23 (M). Below that, the install-time grant is enough.
     */
    private boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The preselected row is the stored gender, or 0 when none is set. The tapped row index is
     * sent as the gender value, so the list order must stay female then male.
     */
    private void showGenderSelectDialog() {
        String[] genders = {
                getString(R.string.female),
                getString(R.string.male)
        };
        int which = 0;
        if (LoginUser.getInstance().getGender() != null) {
            which = LoginUser.getInstance().getGender();
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(genders, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patchProfile(null, which, null, null, null);
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.please_select_your_gender)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Prefills the editor with the current introduction, or an empty string when it is null, and
     * puts the cursor at the end.
     */
    private void showIntroduceEditor() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_introduce_editor, null);
        final EditText etEditor = view.findViewById(R.id.et_editor);
        String introduce = LoginUser.getInstance().getIntroduce();
        if (introduce == null) {
            introduce = "";
        }
        etEditor.setText(introduce);
        etEditor.setSelection(etEditor.getText().toString().length());
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.please_edit_your_introduce)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patchIntroduce(dialog, etEditor);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The text is sent only when it differs from the stored introduction, and the dialog is
     * dismissed in that branch.
     */
    private void patchIntroduce(DialogInterface dialog, EditText etEditor) {
        String editorText = etEditor.getText().toString();
        LoginUser loginUser = LoginUser.getInstance();
        if (!TextUtils.equals(editorText, loginUser.getIntroduce())) {
            patchProfile(null, null, null, null, editorText);
            dialog.dismiss();
        }
    }

}
