/*
 * Hosts one routed fragment. The "fragment" extra names its ARouter path, all extras become its
 * arguments, and the fragment is added to fl_container. Subclasses change only the layout through
 * setupContentView, which must still provide fl_container.
 */
package com.galbetor.app.basic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;

/**
 * Hosts the fragment whose route is the "fragment" extra; all intent extras become its arguments.
 */
@Route(path = "/basic/empty")
public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        // On recreation, the fragment manager restores the fragment already added, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            String path = getIntent().getStringExtra("fragment");
            Fragment fragment = TextUtils.isEmpty(path) ? null : (Fragment) ARouter.getInstance().build(path)
                    .with(getIntent().getExtras())
                    .navigation(this);
            // Closes the screen when the extra is missing or the route yields no fragment.
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    /**
     * Sets a layout that has the R.id.fl_container.
     */
    protected void setupContentView() {
        setContentView(R.layout.activity_container);
    }
}
