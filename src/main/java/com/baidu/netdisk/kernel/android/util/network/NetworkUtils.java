package com.baidu.netdisk.kernel.android.util.network;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * The active network by its ConnectivityManager type.
 */
public class NetworkUtils {

    /** The ConnectivityManager type of the connected network, or -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkStatusHolder.getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isConnected(context);
    }
}
