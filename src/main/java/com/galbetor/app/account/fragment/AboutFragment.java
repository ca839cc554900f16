/*
 * Shows the about page: it inflates fragment_about, titles the host activity and writes the app
 * version name into tv_version. BaseFragment calls bindViews before setupViews, so tvVersion is
 * set before it is used.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.zenbezo.commons.Androids;

/**
 * 关于：应用名称和版本
 */
@Route(path = "/account/about")
public class AboutFragment extends BaseFragment {

    private TextView tvVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here because setActivityTitle goes through getActivity(), which is
        // attached by this point.
        setActivityTitle("关于");
    }

    @Override
    protected void bindViews() {
        tvVersion = findViewById(R.id.tv_version);
    }

    @Override
    protected void setupViews() {
        tvVersion.setText("版本 " + Androids.getAppVersionName());
    }
}
