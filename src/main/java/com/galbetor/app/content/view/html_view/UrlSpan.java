/*
 * Clickable text span that draws its text underlined in a fixed color and, when tapped, passes its
 * url to the given UrlSpanClickListener.
 */
package com.galbetor.app.content.view.html_view;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 链接点击的SPan
 */

class UrlSpan extends ClickableSpan {
    private String url = null;
    private UrlSpanClickListener listener = null;


    public UrlSpan(String url, UrlSpanClickListener listener) {
        this.url = url;
        this.listener = listener;
    }


    @Override
    public void onClick(View widget) {
        // Taps are ignored when url is null or empty, or when no listener was given.
        if (!TextUtils.isEmpty(url) && listener != null) {
            listener.onClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xff0e88eb);
        ds.setUnderlineText(true);
    }
}
