/*
 * Chooses where the launch screen goes when its message arrives: either to the Intent nested in a
 * notification's "intent" extra, or to MainActivity. Nothing happens if the activity is already
 * finishing.
 */
package com.torvezo.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torvezo.R;

final class LaunchHandler extends Handler {
    final LaunchActivity activity;

    LaunchHandler(LaunchActivity launchActivity) {
        activity = launchActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            Intent intent = activity.getIntent();
            String notifyRandomNum = intent.getStringExtra("random_num");
            boolean isNotify = intent.getBooleanExtra("is_notify_distribute", false);
            Intent notifyIntent = isNotify ? (Intent) intent.getParcelableExtra("intent") : null;
            // The notification target is used only when is_notify_distribute is true,
            // checkNotifyRandomNum returns false for random_num, and the nested Intent resolves to
            // an activity in this app's package; any other case starts MainActivity.
            if (isNotify && !activity.checkNotifyRandomNum(activity, notifyRandomNum) && targetsOwnActivity(notifyIntent)) {
                activity.startActivity(notifyIntent);
                activity.finish();
                // The slide transition is applied only on the notification path, right after
                // finish.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }
    }

    /**
     * Accepts the target only if it resolves to an activity of this app's own package. It then
     * pins that resolved component on the intent and clears the read and write URI grant flags, so
     * the intent that is started grants no URI access.
     */
    private boolean targetsOwnActivity(Intent target) {
        if (target == null) {
            return false;
        }
        ComponentName component = target.resolveActivity(activity.getPackageManager());
        if (component == null || !activity.getPackageName().equals(component.getPackageName())) {
            return false;
        }
        target.setComponent(component);
        target.setFlags(target.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return true;
    }
}
