/*
 * Sets a single-container layout and adds the first splash fragment, tagged with its class name.
 */
package com.galbetor.app.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galbetor.app.R;
import com.galbetor.app.main.fragment.LogoFragment;

/**
 * Launcher: hosts the splash fragments in fl_container, starting with LogoFragment, which moves on
 * through EntranceUtil to the ad or to MainActivity.
 */
public class EntranceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, LogoFragment.newInstance(), LogoFragment.class.getName())
                    .commit();
        }
    }
}
