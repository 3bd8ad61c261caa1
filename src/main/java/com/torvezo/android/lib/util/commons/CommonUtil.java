/*
 * Null-tolerant string checks and conversions.
 */
package com.torvezo.android.lib.util.commons;

/**
 * String helpers.
 */
public final class CommonUtil {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        // trim removes only characters up to U+0020, so text made of other Unicode spaces is not
        // blank.
        return text == null || text.trim().length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
