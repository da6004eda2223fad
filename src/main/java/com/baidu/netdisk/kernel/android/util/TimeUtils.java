package com.baidu.netdisk.kernel.android.util;

public class TimeUtils {

    /** The current time in milliseconds since the epoch. */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
