package com.torvezo.android.lib.util.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identity, as the backend's statistics ask for it.
 */
public final class VersionHelper {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        return telephony(context).getDeviceId();
    }

    public static String getMobileNumber(Context context) {
        return telephony(context).getLine1Number();
    }

    public static String getMobileId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimOperator(Context context) {
        return telephony(context).getSimOperator();
    }
}
