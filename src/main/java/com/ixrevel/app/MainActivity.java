/*
 * Switches HomeFragment and ProfileFragment in R.id.container from two nav buttons, and starts on
 * home.
 */
package com.ixrevel.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrevel.app.Frgments.HomeFragment;
import com.ixrevel.app.Frgments.ProfileFragment;

/**
 * The main screen: the home and profile tabs.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.nav_home).setOnClickListener(v -> show(new HomeFragment()));
        findViewById(R.id.nav_profile).setOnClickListener(v -> show(new ProfileFragment()));
        // On recreation the FragmentManager restores the container's fragment itself, so home is
        // added only on a fresh start.
        if (savedInstanceState == null) show(new HomeFragment());
    }

    private void show(Fragment fragment) {
        // replace keeps one fragment at a time, and every tap builds a new instance. No back-stack
        // entry is added, and the commit runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
