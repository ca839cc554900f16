package com.galbetor.app.basic.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Like EmptyActivity, drawn under the status bar (theme AppTheme.Fill).
 */
@Route(path = "/basic/fill")
public class FillActivity extends EmptyActivity {
}
