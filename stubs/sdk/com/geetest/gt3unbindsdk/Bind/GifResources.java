// Stand-in for the Geetest GT3 SDK (com.geetest.gt3unbindsdk), which Maven Central does not serve.
package com.geetest.gt3unbindsdk.Bind;

public class GifResources {

    /**
     * The waiting animation's resource; the stand-in has none (0).
     */
    public int getGifResource() {
        return 0;
    }
}
