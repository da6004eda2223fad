/*
 * Stands in for the security SDK's debug tracer (com.baidu.liantian): logs where it was called
 * from when the debug log is on.
 */
package com.baidu.liantian;

import android.util.Log;

public final class DebugTrace {

    private static final String TAG = "liantian";

    private DebugTrace() {
    }

    public static void trace() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.d(TAG, stack.length > 1 ? stack[1].toString() : "trace");
        }
    }
}
