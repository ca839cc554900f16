/*
 * Shows a scrollable content layout under an empty activity title, with a divider that appears
 * once the content scrolls. setupViews registers the fragment as the scroll listener, and
 * onScrollChanged then switches the divider on each scroll.
 */
package com.galbetor.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.view.ObservableScrollView;

@Route(path = "/account/protocol")
public class ProtocolFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {

    private View viewDivide;
    private ObservableScrollView svContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the title set by the hosting activity.
        setActivityTitle("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol, container, false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        viewDivide = findViewById(R.id.view_divide);
        svContent = findViewById(R.id.sv_content);
    }

    @Override
    protected void setupViews() {
        svContent.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // A vertical offset above 20 shows the divider. For example, y = 21 shows it and y = 20
        // hides it. INVISIBLE keeps the divider's space, so the content does not shift.
        if (y > 20) {
            viewDivide.setVisibility(View.VISIBLE);
        } else {
            viewDivide.setVisibility(View.INVISIBLE);
        }
    }
}
