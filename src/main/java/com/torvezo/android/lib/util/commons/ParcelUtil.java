/*
 * Writes an int flag before a nullable string, 0 for null and 1 for a following string, so that
 * null round-trips. Reads must follow the same order as the writes.
 */
package com.torvezo.android.lib.util.commons;

import android.os.Parcel;

/**
 * Parcel helpers for values that may be null.
 */
public final class ParcelUtil {

    public static void writeNullableString(Parcel dest, String value) {
        dest.writeInt(value == null ? 0 : 1);
        if (value != null) {
            dest.writeString(value);
        }
    }

    public static String readNullableString(Parcel in) {
        return in.readInt() == 0 ? null : in.readString();
    }
}
