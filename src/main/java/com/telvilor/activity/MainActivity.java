/*
 * Hosts HomeFragment in the activity's content view.
 */
package com.telvilor.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.home.HomeFragment;

/**
 * The start: shows the home screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets HomeFragment back from the fragment manager, so it is added
        // only on a fresh start; commitNow attaches it at once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment(), HomeFragment.TAG).commitNow();
    }
}
