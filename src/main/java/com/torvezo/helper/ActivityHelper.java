/*
 * Pairs an activity with its ActivityCallback in two final fields, set once by the constructor and
 * readable within the package.
 */
package com.torvezo.helper;

import android.app.Activity;

import com.torvezo.event.callback.ActivityCallback;

/**
 * Ties an activity to its callback holder.
 */
public final class ActivityHelper {
    final Activity activity;
    final ActivityCallback callback;

    public ActivityHelper(Activity activity, ActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
