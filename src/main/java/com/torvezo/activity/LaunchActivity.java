/*
 * Splash screen. onCreate shows the layout, sets isActive, starts analytics, runs
 * LaunchPreloadRunnable on the TaskExecutor and asks LaunchHandler for message 1 two seconds
 * later. onDestroy cancels that message. checkNotifyRandomNum remembers the last random_num from a
 * new intent in shared preferences, so repeats can be recognised.
 */
package com.torvezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.torvezo.R;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.android.lib.util.commons.TaskExecutor;
import com.umeng.analytics.MobclickAgent;

/**
 * SplashActivity.
 */
public class LaunchActivity extends Activity {

    /**
     * Whether the LaunchActivity is active.
     */
    public static boolean isActive;

    /**
     * Built with this activity when the object is constructed.
     */
    Handler delayHandler = new LaunchHandler(this);

    /**
     * Returns true only when randomNum equals the stored value. Otherwise it stores randomNum, but
     * only when the activity is the task root, and returns false in both cases.
     */
    public final boolean checkNotifyRandomNum(Activity activity, String randomNum) {
        SharedPreferences settings = getSharedPreferences("kou_dai", Context.MODE_PRIVATE);
        if (settings.getString("notify_random_num", "").equals(randomNum)) {
            return true;
        }
        if (activity.isTaskRoot()) {
            SharedPreferences.Editor edt = settings.edit();
            edt.putString("notify_random_num", randomNum);
            edt.commit();
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Cleared before the superclass handles the back press.
        isActive = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_layout);
        isActive = true;
        MobclickAgent.onResume(this, AppInfo.appKey, AppInfo.channel);
        TaskExecutor.getInstance().execute(new LaunchPreloadRunnable(this));
        // Message 1 is what LaunchHandler receives after 2000 ms.
        delayHandler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message keeps the handler from acting on a destroyed activity.
        delayHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotifyRandomNum(this, intent.getStringExtra("random_num"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
