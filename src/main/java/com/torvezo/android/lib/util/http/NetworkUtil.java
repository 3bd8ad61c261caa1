/*
 * Describes the active connection as a short string taken from ConnectivityManager.
 */
package com.torvezo.android.lib.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvezo.android.lib.util.commons.CommonUtil;

/**
 * Network state helpers.
 */
public final class NetworkUtil {

    /**
     * The APN name of the active mobile network ("wifi" on Wi-Fi), empty when offline or unknown.
     */
    public static String getApn(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Wi-Fi is checked first, because for Wi-Fi the extra info does not hold an APN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return CommonUtil.nullToEmpty(info.getExtraInfo());
    }
}
