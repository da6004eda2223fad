package com.baidu.netdisk.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A time in seconds since the epoch as "HH:mm" when it is today, "MM-dd HH:mm" in this year,
     * else "yyyy-MM-dd".
     */
    public static String formatTime(long seconds) {
        long millis = seconds * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (isTheSameDay(now.getTimeInMillis(), millis)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The name of a Calendar.DAY_OF_WEEK value (1 Sunday .. 7 Saturday); "" out of range. */
    public static String getWeekdayName(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return "";
        }
        return WEEKDAYS[dayOfWeek - Calendar.SUNDAY];
    }

    public static String getDayOfWeekName(int dayOfWeek) {
        return getWeekdayName(dayOfWeek);
    }

    /** Whether two times in milliseconds fall on the same local calendar day. */
    public static boolean isTheSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
