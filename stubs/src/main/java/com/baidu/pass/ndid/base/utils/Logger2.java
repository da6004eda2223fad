// Stands in for the sign-in SDK's logger: writes to the Android log while debugging is on
// (errors always).
package com.baidu.pass.ndid.base.utils;

import android.util.Log;

import java.util.Arrays;

public final class Logger2 {

    private static final String TAG = "PassSdk";

    private static volatile boolean sDebug;

    private Logger2() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String tag, Object[] messages) {
        if (sDebug) {
            Log.d(TAG, tag + " " + Arrays.toString(messages));
        }
    }

    public static void logDebug(String tag, Object... messages) {
        log(tag, messages);
    }

    public static void logError(String tag, Object... messages) {
        Log.e(TAG, tag + " " + Arrays.toString(messages));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "", e);
    }
}
