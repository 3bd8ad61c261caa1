/*
 * Picks one of six fragments by an int type in the launching intent and adds it over the whole
 * content area, passing the intent's extras on as its arguments. The analytics agent is told of
 * each pause and resume so that this screen's sessions are counted.
 */
package com.torvezo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvezo.activity.fragment.EveryTenFragment;
import com.torvezo.activity.fragment.IndexCateFragment;
import com.torvezo.activity.fragment.IndexNewDataFragment;
import com.torvezo.activity.fragment.PushFragment;
import com.torvezo.activity.fragment.SearchFragment;
import com.torvezo.activity.fragment.WorthFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts the fragment picked by the int extra "LOAD_FRAGNENT_TYPE"; the intent's extras become the
 * fragment's arguments.
 */
public class LoadFragmentActivity extends KBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, e.g. on rotation, the fragment manager has put the fragment back.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // A missing extra reads as -1 and goes to the default branch, as do 1, 6 and anything
        // above 8. For example, type 7 gives EveryTenFragment.
        switch (getIntent().getIntExtra("LOAD_FRAGNENT_TYPE", -1)) {
            case 2:
                fragment = new IndexNewDataFragment();
                break;
            case 3:
                fragment = new IndexCateFragment();
                break;
            case 4:
                fragment = new SearchFragment();
                break;
            case 5:
                fragment = new PushFragment();
                break;
            case 7:
                fragment = new EveryTenFragment();
                break;
            case 8:
                fragment = new WorthFragment();
                break;
            default:
                // An unknown type leaves the screen without a fragment.
                return;
        }
        // Extras cannot be null here, because reaching this line needs the type extra, so the
        // fragment also sees the type key. The arguments are set before the fragment is added, as
        // setArguments requires.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
