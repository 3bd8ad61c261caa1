/*
 * Derives a log tag from a class's simple name; for example, String.class gives "String".
 */
package com.torvezo.android.lib.util.commons;

/**
 * Log tags.
 */
public final class LogTagUtil {

    public static String tagFor(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
