/*
 * Answers questions about the device's network by asking ConnectivityManager afresh on each call
 * through getActiveNetworkInfo. That helper turns a null context, a missing service or a
 * SecurityException into null, so callers read null as "not connected". isConnected, isWifi,
 * isNetworkAllowed and getNetworkInfo each query again, so two calls in a row may see different
 * states. The wifi flag is separate state that callers store and read; it is not taken from the
 * live network.
 */
package com.baidu.netdisk.kernel.android.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The state of the device's network connection.
 */
public final class NetworkUtils2 {

    /**
     * Whether wifi was up when the app last looked (set by the service before it starts watching
     * network changes).
     */
    private static volatile boolean sWifiState;

    private NetworkUtils2() {
    }

    /**
     * Null here means "unknown or not connected" to every caller. No exception escapes, not even
     * SecurityException when the network-state permission is missing.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Holds only what a caller last stored; volatile makes a write on one thread visible to
     * readers on other threads.
     */
    public static void setWifiState(boolean wifi) {
        sWifiState = wifi;
    }

    public static boolean getWifiState() {
        return sWifiState;
    }

    /**
     * Whether online work may use the network now: connected, and on wifi unless the active
     * network is not metered.
     */
    public static boolean isNetworkAllowed(Context context) {
        if (!isConnected(context)) {
            return false;
        }
        if (isWifi(context)) {
            return true;
        }
        // Context is non-null here because isConnected returned true. A non-wifi network passes
        // only when the system reports it unmetered, so ordinary mobile data gives false.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && !manager.isActiveNetworkMetered();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (another mobile generation), "OTHER", or "NONE".
     */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A connected network that is neither wifi nor mobile, such as ethernet, gives "OTHER"
        // without its subtype being read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        // The subtype is a TelephonyManager.NETWORK_TYPE_* code; any code not listed, including
        // NETWORK_TYPE_UNKNOWN, falls to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * The kind of network for statistics: as getNetworkInfo, in lower case.
     */
    public static String getNetWorkType(Context context) {
        // Locale.ROOT keeps the result independent of the device language: "WIFI" gives "wifi"
        // even under a Turkish locale, where the default locale would give a dotless i.
        return getNetworkInfo(context).toLowerCase(Locale.ROOT);
    }
}
