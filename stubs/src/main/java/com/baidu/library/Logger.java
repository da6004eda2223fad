/*
 * Stands in for the P2P download SDK's logger (com.baidu.library.Logger): writes to the Android log.
 */
package com.baidu.library;

import android.util.Log;

public final class Logger {

    private static final String TAG = "P2P";

    private Logger() {
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
