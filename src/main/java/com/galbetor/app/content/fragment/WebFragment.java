/*
 * setupViews turns on JavaScript and DOM storage, installs a client that copies the page title to
 * the host after each page loads, and then loads the url argument. onDestroyView destroys the web
 * view when the fragment's view goes away.
 */
package com.galbetor.app.content.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the web page at the "url" argument; links open in the same view and the page title
 * becomes the host's title.
 */
@Route(path = "/content/web")
public class WebFragment extends BaseFragment {

    private WebView wvWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    protected void bindViews() {
        wvWeb = findViewById(R.id.wv_web);
    }

    @Override
    protected void setupViews() {
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setDomStorageEnabled(true);
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page can finish loading after the fragment has left its activity, and then the
                // title has nowhere to go.
                if (getActivity() != null) {
                    setActivityTitle(view.getTitle());
                }
            }
        });
        wvWeb.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onDestroyView() {
        wvWeb.destroy();
        super.onDestroyView();
    }
}
