/*
 * On back press the activity finishes with a left slide animation, and it opens MainActivity first
 * when it is the root of its task.
 */
package com.torvezo.activity;

import android.support.v4.app.FragmentActivity;

import com.torvezo.R;

public class KBaseActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            MainActivity.start(this);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

}
