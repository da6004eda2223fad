/*
 * Stands in for the outside reading engine's text helpers (com.baidu.bdreader.utils).
 */
package com.baidu.bdreader.utils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on; negative counts as 0. */
    public static String formatSecond(int seconds) {
        int s = Math.max(0, seconds);
        int hours = s / 3600;
        int minutes = s % 3600 / 60;
        int rest = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
