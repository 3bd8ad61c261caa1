/*
 * Base activity that builds an ActivityHelper for itself in onCreate, from this activity and an
 * ActivityHolder that wraps it; onResume and onStop only pass through to the superclass.
 */
package com.torvezo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvezo.helper.ActivityHelper;

public class BaseFragmentActivity extends FragmentActivity {

    ActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created after super.onCreate, so it stays null until onCreate has run.
        helper = new ActivityHelper(this, new ActivityHolder(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
