package com.baidu.netdisk.kernel.android.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * The last read state of the active network, reused for a short while so that a screen asking
 * many times in a row reads it once. {@link #reset()} makes the next question read it afresh
 * (done before starting transfers, whose choice depends on it).
 */
public class NetworkStatusHolder {

    private static final long MAX_AGE_MS = 2000;

    private static NetworkInfo sInfo;

    private static long sReadAt;

    private static boolean sRead;

    public static synchronized void reset() {
        sRead = false;
        sInfo = null;
    }

    /** The active network, or null when there is none. */
    static synchronized NetworkInfo getActiveNetwork(Context context) {
        long now = SystemClock.elapsedRealtime();
        if (!sRead || now - sReadAt > MAX_AGE_MS) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            sInfo = manager == null ? null : manager.getActiveNetworkInfo();
            sReadAt = now;
            sRead = true;
        }
        return sInfo;
    }
}
