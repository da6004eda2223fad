// Stands in for the log helper of the common tools library the message backup module is built on:
// the called member only, writing to the Android log.
package com.baidu.common.tool;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "pim";

    private LogUtil() {
    }

    public static void printException(Throwable e) {
        Log.w(TAG, e);
    }
}
