package com.baidu.netdisk.kernel.android.util.network;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Network checks by the ConnectivityManager type of the active network.
 */
public final class NetworkUtils {

    /**
     * getNetworkType when there is no connection.
     */
    public static final int TYPE_NONE = -1;

    private NetworkUtils() {
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, or -1 without a connection.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils2.isWifi(context);
    }
}
