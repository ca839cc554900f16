/*
 * Serializable contract for content that can be shared to several social targets, SMS or email,
 * with each result reported to a PlatformActionListener. It can also copy its URL, which needs a
 * Context.
 */
package com.galbetor.app.basic.share;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.PlatformActionListener;

import java.io.Serializable;

public interface Shareable extends Serializable {

    void shareToWechat(PlatformActionListener listener);

    void shareToMoment(PlatformActionListener listener);

    void shareToWeibo(PlatformActionListener listener);

    void shareToSms(PlatformActionListener listener);

    void shareToEmail(PlatformActionListener listener);

    void copyUrl(@NonNull Context context);
}
