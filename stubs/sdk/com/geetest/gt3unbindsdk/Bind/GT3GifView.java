// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
// The waiting animation: a plain view in the stand-in.
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GT3GifView extends View {

    public GT3GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void setGifResource(int gifResource) {
    }
}
