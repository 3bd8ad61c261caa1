/*
 * Hosts one of three fragments, chosen by the integer that startCommon passes in: 1 shows history,
 * 2 the collection and 3 the shop. Any other value, including -1 when the extra is absent, leaves
 * the screen empty. Pause and resume are also reported to MobclickAgent.
 */
package com.torvezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvezo.activity.fragment.CollectionFragment;
import com.torvezo.activity.fragment.HistoryFragment;
import com.torvezo.activity.fragment.ShopFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * A common activity.
 */
public class CommonActivity extends KBaseActivity {

    /**
     * Launch an activity
     */
    public static void startCommon(Context context, int typeFlag) {
        Intent intent = new Intent(context, CommonActivity.class);
        // The type is stored under COMMON_STRING even though it is an int; onCreate reads it back
        // with getIntExtra, so both sides must keep the int type.
        intent.putExtra("COMMON_STRING", typeFlag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, e.g. on rotation, the fragment manager has put the fragment back.
        if (savedInstanceState != null) {
            return;
        }
        // -1 is the fallback for a missing extra, and it goes to the default branch.
        int type = getIntent().getIntExtra("COMMON_STRING", -1);
        switch (type) {
            case 1:
                HistoryFragment historyFragment = new HistoryFragment();
                // Adding to android.R.id.content puts the fragment straight into the window's
                // content root, since no layout is set here.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, historyFragment).commit();
                break;

            case 2:
                CollectionFragment collection = new CollectionFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, collection).commit();
                break;

            case 3:
                ShopFragment shopfragment = new ShopFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, shopfragment).commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below, so each visible period is reported.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
