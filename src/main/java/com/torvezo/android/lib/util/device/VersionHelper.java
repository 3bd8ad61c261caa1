/*
 * Reads device identifiers from TelephonyManager and the secure settings; the phone number and
 * Android id come back as an empty string instead of null.
 */
package com.torvezo.android.lib.util.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torvezo.android.lib.util.commons.CommonUtil;

/**
 * Device identity, as the backend's statistics ask for it (the statistics encode each value, so none
 * is null).
 */
public final class VersionHelper {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        return telephony(context).getDeviceId();
    }

    public static String getMobileNumber(Context context) {
        // getLine1Number needs the phone-state permission and often gives null when the SIM stores
        // no number; null is returned as an empty string.
        return CommonUtil.nullToEmpty(telephony(context).getLine1Number());
    }

    public static String getMobileId(Context context) {
        return CommonUtil.nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getSimOperator(Context context) {
        return telephony(context).getSimOperator();
    }
}
