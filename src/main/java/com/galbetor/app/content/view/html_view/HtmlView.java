/*
 * setHtml builds a new parser and converter on every call, replaces the text, and sets the link
 * movement method, without which the UrlSpans would not receive taps.
 */
package com.galbetor.app.content.view.html_view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

/**
 * TextView that shows an HTML fragment; link taps reach the given UrlSpanClickListener.
 */
public class HtmlView extends AppCompatTextView {

    public HtmlView(Context context) {
        super(context);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html, UrlSpanClickListener listener) {
        // A fresh parser is used because the converter installs itself as that parser's content
        // handler.
        setText(new HtmlConverter(html, new org.ccil.cowan.tagsoup.Parser(), listener).convert());
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
