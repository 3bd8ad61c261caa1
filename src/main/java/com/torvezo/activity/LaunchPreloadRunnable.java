/*
 * When run, has the application's API client send its stat request; any exception, including a
 * failed cast of the application to TorvezoApplication, is caught and dropped.
 */
package com.torvezo.activity;

import com.torvezo.application.TorvezoApplication;

final class LaunchPreloadRunnable implements Runnable {
    final LaunchActivity activity;

    LaunchPreloadRunnable(LaunchActivity launchActivity) {
        activity = launchActivity;
    }

    @Override
    public final void run() {
        try {
            TorvezoApplication application = (TorvezoApplication) activity.getApplication();
            application.getApiClient().sendStat();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
