/*
 * Holds static app values that stay null until loadResources and initialize are called, read from
 * resources and the package manager.
 */
package com.torvezo.android.lib.util.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.torvezo.R;

/**
 * Analytics key, channel and version of the running app.
 */
public final class AppInfo {
    /**
     * Set only by loadResources; null before that.
     */
    public static String appKey;
    public static String channel;
    public static String versionName;

    /**
     * Reads the app key and channel from the app's resources.
     */
    public static void loadResources(Resources resources) {
        appKey = resources.getString(R.string.app_key);
        channel = resources.getString(R.string.app_channel);
    }

    /**
     * Reads the versionName from the package info.
     */
    public static void initialize(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves versionName null, so readers must handle null.
            versionName = null;
        }
    }
}
