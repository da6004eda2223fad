// Stands in for the log helper of the common tools library the message backup module is built on
// (reached under its scrambled class name): the called member only, writing to the Android log.
package com.baidu.common.tool;

import android.util.Log;

public final class ___3 {

    private static final String TAG = "pim";

    private ___3() {
    }

    public static void printException(Throwable e) {
        Log.w(TAG, e);
    }
}
