/*
 * Shows an empty placeholder view. As soon as setupViews runs, it records that the introduction
 * was seen and moves on to the home screen, so this step never waits for input.
 */
package com.galbetor.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.main.util.EntranceUtil;

/**
 * Introduction step of the splash flow (EntranceUtil.hasIntroduce() currently never asks for it):
 * it marks the introduction as shown and goes home.
 */
public class IntroduceFragment extends BaseFragment {

    public static IntroduceFragment newInstance() {
        Bundle args = new Bundle();
        // An empty bundle is set so that getArguments() is never null for this fragment.
        IntroduceFragment fragment = new IntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    protected void setupViews() {
        EntranceUtil.markIntroduceShown();
        EntranceUtil.goHome(getActivity());
    }
}
