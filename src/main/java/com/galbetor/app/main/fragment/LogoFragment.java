/*
 * Splash screen that shows the logo, waits 1.5 seconds, makes sure the camera and storage
 * permissions are granted, then routes on. Next it goes to the advertisement screen, the
 * introduction or home, in that order of preference. From Android M on, missing permissions are
 * requested, and a refusal shows a toast and closes the activity. onDestroyView clears the logo
 * image.
 */
package com.galbetor.app.main.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbetor.app.R;
import com.galbetor.app.basic.AppApplication;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.main.util.EntranceUtil;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class LogoFragment extends BaseFragment {

    public static LogoFragment newInstance(){
        Bundle args = new Bundle();
        LogoFragment fragment = new LogoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logo ,container,false);
    }

    private ImageView ivLogo;

    @Override
    protected void bindViews() {
        ivLogo = findViewById(R.id.iv_splash);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestPermissionOrFinish();
    }

    /**
     * Matches the request made in askForPermission; results with any other code go to the
     * superclass.
     */
    private static final int REQUEST_CODE_PERMISSION = 102;

    private void requestPermissionOrFinish(){
        // The delay is DURATION (1500 ms). The Handler posts to the thread that called
        // onViewCreated. If the user has left the splash screen by then, the fragment is detached
        // and can no longer ask for permissions, so nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded guards against the delay ending after the fragment was removed, since a
                // detached fragment cannot request permissions.
                if (isAdded()) {
                    checkPermission();
                }
            }
        },DURATION);
    }

    private void checkPermission(){
        // Below Android M the first test already passes, so askForPermission, which needs API 23,
        // is reached only on M and later.
        if(!needRuntimePermission()||hasPermission()){
            changeView();
        }else{
            askForPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void askForPermission(){
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermissions(permissions,REQUEST_CODE_PERMISSION);
    }

    private boolean hasPermission(){
        // The application context is used, so this check does not depend on the fragment still
        // being attached.
        Context context = AppApplication.getInstance();
        int cameraPer = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // Below Jelly Bean only the camera permission is checked; from Jelly Bean on, both storage
        // permissions must be granted as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int writePer = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPer = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            return cameraPer == PERMISSION_GRANTED && writePer == PERMISSION_GRANTED && readPer == PERMISSION_GRANTED;
        } else {
            return cameraPer == PERMISSION_GRANTED;
        }
    }

    private boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Results come back in the order askForPermission listed them: camera, read
                // storage, write storage. All of them must be granted; an empty array, which comes
                // back when the request is interrupted, falls through to the toast and closes the
                // activity.
                if (grantResults.length > 0
                        && grantResults[0] == PERMISSION_GRANTED
                        && grantResults[1] == PERMISSION_GRANTED
                        && grantResults[2] == PERMISSION_GRANTED) {
                    changeView();
                }else{
                    Toast.makeText(getContext(),R.string.lack_of_permission,Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void changeView(){
        // Nothing happens if the fragment is no longer attached to an activity.
        if(getActivity() != null) {
            // The advertisement screen comes first; AdvertisementFragment then offers the same
            // introduction-or-home choice itself.
            if(EntranceUtil.hasAd()){
                EntranceUtil.goAd(getActivity().getSupportFragmentManager(), this);
            }else if(EntranceUtil.hasIntroduce()){
                EntranceUtil.goIntroduce(getActivity().getSupportFragmentManager(), this);
            }else{
                EntranceUtil.goHome(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        recycleBitmap();
        super.onDestroyView();
    }

    private void recycleBitmap(){
        // The null check and the reset to null make a second call do nothing.
        if(ivLogo != null){
            ivLogo.setImageDrawable(null);
            ivLogo = null;
        }
    }

    /**
     * Delay in milliseconds before the permission check starts.
     */
    private static final int DURATION = 1500;
}
