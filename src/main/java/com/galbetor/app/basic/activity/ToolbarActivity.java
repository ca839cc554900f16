/*
 * The same routed host as EmptyActivity, but its layout's Toolbar becomes the action bar. The home
 * arrow goes through onBackPressed, so it pops a fragment back stack entry before closing, like
 * the back key.
 */
package com.galbetor.app.basic.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;

/**
 * Like EmptyActivity, under a Toolbar that is the action bar, with a back arrow.
 */
@Route(path = "/basic/toolbar")
public class ToolbarActivity extends EmptyActivity {

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_toolbar);
        // Must follow setContentView, because the toolbar is looked up in the new layout;
        // getSupportActionBar is non-null only after this call.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
