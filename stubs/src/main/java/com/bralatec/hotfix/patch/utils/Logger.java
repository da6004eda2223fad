/*
 * Stand-in for the hot-fix library's logger: writes to the Android log.
 */
package com.bralatec.hotfix.patch.utils;

public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
