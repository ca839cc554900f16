// Stand-in for the resource class of the Geetest GT3 SDK (com.geetest.sdk.R): its layouts and ids
// are the app's own (res/layout/gt3_*.xml).
package com.geetest.sdk;

public final class R {

    public static final class layout {
        public static final int gt3_wait_progressdialog = com.galbetor.app.R.layout.gt3_wait_progressdialog;
        public static final int gt3_success_progressdialog = com.galbetor.app.R.layout.gt3_success_progressdialog;
    }

    public static final class id {
        public static final int gt3_wait_ll = com.galbetor.app.R.id.gt3_wait_ll;
        public static final int gt3_wait_iv = com.galbetor.app.R.id.gt3_wait_iv;
        public static final int gt3_wait_view1 = com.galbetor.app.R.id.gt3_wait_view1;
        public static final int gt3_success_view2 = com.galbetor.app.R.id.gt3_success_view2;
        public static final int gt3_success_lll = com.galbetor.app.R.id.gt3_success_lll;
        public static final int gt3_success_iv = com.galbetor.app.R.id.gt3_success_iv;
    }
}
