/*
 * Callback that UrlSpan invokes with its non-empty url when tapped.
 */
package com.galbetor.app.content.view.html_view;

/**
 * 配合UrlSpan的监听器
 */

public interface UrlSpanClickListener {
    void onClick(String url);
}
