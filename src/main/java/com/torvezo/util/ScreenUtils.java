/*
 * Reads the display width in pixels from the DisplayMetrics of the given context's resources.
 */
package com.torvezo.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public final class ScreenUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
