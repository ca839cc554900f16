/*
 * A clickable span that paints its text in a fixed blue and, when tapped, opens the personal
 * profile fragment for its user id through ARouter, sending a placeholder name when the name is
 * empty.
 */
package com.galbetor.app.content.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

public class BlueSpan extends ClickableSpan {
    private String userId;
    private String name;

    public BlueSpan(){}

    public BlueSpan(String userId,String name){
        this.userId=userId;
        this.name=name;
    }

    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#007AFF"));
    }

    public void onClick(View v) {
        // Spans built with the empty constructor have no user id, so they color text but ignore
        // clicks.
        if(!TextUtils.isEmpty(userId)){
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment","/account/personal")
                    .withString("userId",userId)
                    .withString("name",TextUtils.isEmpty(name)?"名字":name)
                    .navigation();
    }
}
}
