package com.torvezo.android.lib.util.commons;

/**
 * App-wide constants.
 */
public final class AppConstants {

    /**
     * The app's folder, relative to the external storage directory.
     */
    public static String rootDir = "/torvezo";
}
