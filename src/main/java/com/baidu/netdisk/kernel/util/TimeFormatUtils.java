package com.baidu.netdisk.kernel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text for display; the times are milliseconds since the epoch in local time.
 */
public class TimeFormatUtils {

    /** "2019-03-08 14:05" */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** "2019-03-08" */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** "2019年03月08日" */
    public static String formatTimeEndWithDay(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /**
     * A duration in milliseconds as "m:ss" or "h:mm:ss" (e.g. 65000 gives "1:05"); "" for none.
     */
    public static String formatDuration(long millis) {
        if (millis <= 0) {
            return "";
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (the server's form) as milliseconds since the epoch; other text
     * throws IllegalArgumentException.
     */
    public static long parseTime(String time) {
        if (time == null) {
            throw new IllegalArgumentException("no time");
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + time, e);
        }
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
