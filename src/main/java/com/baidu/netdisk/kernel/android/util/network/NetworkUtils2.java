package com.baidu.netdisk.kernel.android.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class NetworkUtils2 {

    /** The wifi state last recorded (by the service, then by the network monitor). */
    private static volatile boolean sWifiState;

    public static boolean isConnected(Context context) {
        NetworkInfo info = NetworkStatusHolder.getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = NetworkStatusHolder.getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether a network can be used now (one is connected). */
    public static boolean isNetworkAllowed(Context context) {
        return isConnected(context);
    }

    /** "wifi", "mobile", other type names in lower case, or "none". */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = NetworkStatusHolder.getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    /** The network's type and subtype as text ("WIFI", "MOBILE_LTE"); null when none. */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = NetworkStatusHolder.getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        String subtype = info.getSubtypeName();
        return subtype == null || subtype.isEmpty() ? info.getTypeName() : info.getTypeName() + "_" + subtype;
    }

    public static void setWifiState(boolean wifi) {
        sWifiState = wifi;
    }

    static boolean getWifiState() {
        return sWifiState;
    }
}
