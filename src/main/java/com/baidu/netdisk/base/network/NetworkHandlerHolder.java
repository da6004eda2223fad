package com.baidu.netdisk.base.network;

import android.os.Handler;

/**
 * Holds the handler of the running service that network events are posted to.
 */
public final class NetworkHandlerHolder {

    private static Handler sHandler;

    private NetworkHandlerHolder() {
    }

    public static synchronized void setHandler(Handler handler) {
        sHandler = handler;
    }

    /**
     * Forgets handler if it is the one held (a later service may have set its own).
     */
    public static synchronized void removeHandler(Handler handler) {
        if (sHandler == handler) {
            sHandler = null;
        }
    }
}
