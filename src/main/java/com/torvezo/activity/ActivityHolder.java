/*
 * Wraps a BaseFragmentActivity as an ActivityCallback, keeping the activity given at construction
 * in a final field.
 */
package com.torvezo.activity;

import com.torvezo.event.callback.ActivityCallback;

final class ActivityHolder implements ActivityCallback {
    final BaseFragmentActivity hostActivity;

    ActivityHolder(BaseFragmentActivity activity) {
        hostActivity = activity;
    }
}
