package com.galbetor.app.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.App;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.basic.util.statusbar.StatusBarBackgroundUtil;
import com.galbetor.app.basic.util.statusbar.StatusBarIconUtil;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.main.api.Http;
import com.galbetor.app.main.view.ViewChangeListener;
import com.galbetor.app.main.view.deep.DeepLayout;
import com.galbetor.app.main.view.home.HomeLayout;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.zenbezo.commons.Androids;
import com.zenbezo.commons.LocalStorage;
import com.zenbezo.http.okhttp.IgnoreFailureCallback;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a two-page ViewPager (HomeLayout, then DeepLayout) under a sliding tab bar. It
 * observes EventCenter events to keep the avatar and message dot current.
 */
public class MainActivity extends AppCompatActivity implements Observer {

    private ImageView ivBack;
    private View toolbarDivide;
    private ArrayList<View> viewContainer;
    private AppBarLayout appBarLayout;
    private ViewPager vpHome;
    private SlidingTabLayout slidingTabLayout;
    private CircleImageView ivAccount;
    private View viewMsgDot;

    public static void start(Context context){
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * isUpdatingMsgNum is declared further down but is initialised here, together with the page
     * list, before onCreate runs.
     */
    public MainActivity(){
        viewContainer = new ArrayList<>();
        isUpdatingMsgNum = false;
    }

    @Override
    public void onEvent(String eventKey, Object... values) {
        if("login_overdue".equals(eventKey)){
            Toast.makeText(this, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
        }else if("update_message_num".equals(eventKey)){
            checkMsgNum();
        }else if("user_login".equals(eventKey) || "user_logout".equals(eventKey) || "user_profile_updated".equals(eventKey)){
            updateLoginInfo();
            checkMsgNum();
        }
    }

    /**
     * Flyme below API 24 and translucent MIUI get a translucent bar with dark icons. Other devices
     * below M get a translucent bar tinted with statusBarColor. M and above only switch to dark
     * icons.
     */
    private void setupStatusBar() {
        if ((StatusBarIconUtil.isFlyMe() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || StatusBarIconUtil.isTranslucentStatusMiUi()) {

            StatusBarBackgroundUtil.setTranslucentForImageViewInFragment(this, 0, null);
            StatusBarIconUtil.setStatusBarDarkMode(true, this);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarIconUtil.setTranslucentStatus(this, true);
                StatusBarBackgroundUtil.setColor(this, getResources().getColor(R.color.statusBarColor));
            } else {
                StatusBarIconUtil.setStatusBarDarkMode(true, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupStatusBar();

        // These callbacks read the view fields when they are called, not when the listener is
        // created. expandAppBarLayout has no null check, so appBarLayout must be assigned before
        // the layouts below are constructed.
        final ViewChangeListener viewChangeListener = new ViewChangeListener(){
            @Override
            public void showDivide(boolean showDivide) {
                if(showDivide){
                    if(toolbarDivide != null && toolbarDivide.getVisibility() != View.VISIBLE){
                        toolbarDivide.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(toolbarDivide != null && toolbarDivide.getVisibility() != View.GONE){
                        toolbarDivide.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void showBackImageView(boolean showBackImageView) {
                if(showBackImageView){
                    if(ivBack != null && ivBack.getVisibility() != View.VISIBLE){
                        ivBack.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(ivBack != null && ivBack.getVisibility() != View.GONE){
                        ivBack.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void expandAppBarLayout(boolean expand) {
                if(expand){
                    appBarLayout.setExpanded(true);
                }else{
                    appBarLayout.setExpanded(false);
                }
            }
        };

        appBarLayout = findViewById(R.id.abl_home);
        toolbarDivide = findViewById(R.id.toolbar_divide);
        viewMsgDot = findViewById(R.id.view_msg_dot);
        ivBack = findViewById(R.id.iv_back);

        // The order here fixes the page indexes. Index 0 must stay HomeLayout and index 1
        // DeepLayout, because onPageSelected casts by index and the tab titles follow the same
        // order.
        viewContainer.add(new HomeLayout(this, viewChangeListener));
        viewContainer.add(new DeepLayout(this, viewChangeListener));

        vpHome = findViewById(R.id.vp_home);
        // Each page is the same View instance kept in viewContainer. instantiateItem returns the
        // view itself, so isViewFromObject compares by identity. destroyItem detaches the view but
        // keeps it in the list, so it is reused later.
        vpHome.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainer.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainer.get(position));
            }
        });

        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled; any further page would be ignored here.
                if(viewContainer != null && viewContainer.size() > 0){
                    if(position == 0){
                        ((HomeLayout) viewContainer.get(0)).handleView();
                    }else if(position == 1){
                        ((DeepLayout) viewContainer.get(1)).handleView(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        slidingTabLayout = findViewById(R.id.tl_tab);
        // The title array must have one entry per page in viewContainer, in the same order.
        slidingTabLayout.setViewPager(vpHome, new String[]{"首页", "深度"});

        ImageView ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/main/discovery/search").navigation();
            }
        });

        ivAccount = findViewById(R.id.iv_account);
        ivAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/my").navigation();
            }
        });

        checkForNewVersion();
        updateAdvertisement();

        checkForTemplate();

        registerEvent();
        updateLoginInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the message dot is refreshed after leaving
        // other screens.
        checkMsgNum();
    }

    private void registerEvent(){
        EventCenter.getInstance().addObserver("login_overdue", this);
        EventCenter.getInstance().addObserver("update_message_num", this);
        EventCenter.getInstance().addObserver("user_login", this);
        EventCenter.getInstance().addObserver("user_logout", this);
        EventCenter.getInstance().addObserver("user_profile_updated", this);
    }

    @Override
    protected void onDestroy() {
        // These keys must mirror registerEvent so that every registration is removed.
        EventCenter.getInstance().removeObserver("login_overdue", this);
        EventCenter.getInstance().removeObserver("update_message_num", this);
        EventCenter.getInstance().removeObserver("user_login", this);
        EventCenter.getInstance().removeObserver("user_logout", this);
        EventCenter.getInstance().removeObserver("user_profile_updated", this);
        super.onDestroy();
    }

    private void checkForNewVersion(){
        PgyUpdateManager.setIsForced(false);
        PgyUpdateManager.register(this, "galbetor", new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                final AppBean appBean = getAppBeanFromString(result);
                try{
                    // The dialog is shown only when the remote version code is greater than the
                    // installed one. A non-numeric code, or any other exception, is swallowed, and
                    // then no dialog appears.
                    if(Androids.getAppVersionCode() < Integer.valueOf(appBean.getVersionCode())){
                        final String downloadUrl = appBean.getDownloadURL();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle("发现新版本！")
                                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startDownloadTask(
                                                MainActivity.this,
                                                downloadUrl);
                                    }
                                });
                        if (!TextUtils.isEmpty(appBean.getReleaseNote())) {
                            builder.setMessage(appBean.getReleaseNote());
                        }

                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // getButton is only usable once the dialog is shown, which is why
                                // the ignore button is greyed in OnShowListener.
                                alertDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff9a9a9a);
                            }
                        });

                        alertDialog.show();
                    }
                }catch(Exception e){}
            }

            @Override
            public void onNoUpdateAvailable() {}
        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so this activity and its
        // pages stay alive.
        moveTaskToBack(true);
    }

    private void updateAdvertisement(){
        Http.getAdvertisement(new com.zenbezo.http.okhttp.Callback<List<Carousel>>(){
            @Override
            public void onSuccess(List<Carousel> result) {
                // Every stored carousel with Cwid 12 is deleted before the fresh list is inserted.
                // An empty result therefore clears them all, while a failed request leaves the
                // cache untouched.
                CarouselDao carouselDao = Database.getInstance().getDaoSession().getCarouselDao();
                List<Carousel> list = carouselDao.queryBuilder().where(CarouselDao.Properties.Cwid.eq(12)).list();
                for(Carousel carousel: list){
                    carouselDao.delete(carousel);
                }

                for(Carousel carousel: result){
                    carouselDao.insert(carousel);
                    // The application context is used so the image prefetch is not tied to this
                    // activity.
                    ImageManager.download(getApplicationContext(), carousel.getCover());
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> error) {

            }
        });
    }

    /**
     * When logged in, only the avatar is loaded and the dot is left to checkMsgNum. When logged
     * out, the dot is hidden directly, since checkMsgNum does nothing without a login.
     */
    private void updateLoginInfo(){
        if(LoginUser.getInstance().isLogin()){
            ImageManager.with(this).load(LoginUser.getInstance().getAvatarPath()).error(R.drawable.default_avatar).into(ivAccount);
        }else{
            ivAccount.setImageResource(R.drawable.default_avatar);
            viewMsgDot.setVisibility(View.INVISIBLE);
        }
    }

    private void checkForTemplate(){
        if(App.isDev()){
            // In dev builds the stored template version is removed before the config request.
            LocalStorage.getInstance().remove("client-templateVersion");
        }
        Http.getConfig();
    }

    private boolean isUpdatingMsgNum;

    private void checkMsgNum(){
        // At most one request is in flight. Calls made while one is pending are dropped, not
        // queued, and logged-out users never trigger a request.
        if(!isUpdatingMsgNum && LoginUser.getInstance().isLogin()){
            isUpdatingMsgNum = true;
            com.galbetor.app.account.api.Http.getMsgNum(new IgnoreFailureCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    isUpdatingMsgNum = false;
                    updateMsgNum(result);
                }

                @Override
                public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                    isUpdatingMsgNum = false;
                }
            });
        }
    }

    private void updateMsgNum(String number){
        // The dot shows for any non-empty value other than exactly "0". For example, "3" shows it,
        // while null, "" or "0" hide it.
        if(!TextUtils.isEmpty(number) && !"0".equals(number)){
            viewMsgDot.setVisibility(View.VISIBLE);
        }else{
            viewMsgDot.setVisibility(View.INVISIBLE);
        }
    }
}
