package com.baidu.netdisk.kernel.android.util.network;

/**
 * Lets callers make every NetWorkMonitor forget the network state it last reported: after
 * reset() the next connectivity broadcast reaches the listeners even if nothing changed (callers
 * reset before they start transfers, so the transfers hear of the network they run on).
 */
public final class NetworkStatusHolder {

    private static int sGeneration;

    private NetworkStatusHolder() {
    }

    public static synchronized void reset() {
        sGeneration++;
    }

    static synchronized int getGeneration() {
        return sGeneration;
    }
}
