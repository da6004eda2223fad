package com.baidu.netdisk.util.newtips;

import java.util.Calendar;

/**
 * When the Me tab warns that the recycle bin keeps files for less time once a membership ends:
 * from {@link #DAYS_BEFORE_DEADLINE} days before the membership's end time (period type 0) and on
 * its last day (period type 1). A tip closed by the user stays closed for the rest of that period
 * type; the last day shows it again. Times are milliseconds.
 */
public class RecycleBinPrivilegeHelper {

    public static final int PERIOD_BEFORE_DEADLINE = 0;

    public static final int PERIOD_DEADLINE_DAY = 1;

    public static final int PERIOD_NONE = -1;

    static final int DAYS_BEFORE_DEADLINE = 3;

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Whether now lies in one of the two periods of the membership ending at endTime.
     */
    public boolean isInPeriod(long now, long endTime) {
        return getPeriodType(now, endTime) != PERIOD_NONE;
    }

    /**
     * {@link #PERIOD_DEADLINE_DAY} on the calendar day of endTime (up to endTime),
     * {@link #PERIOD_BEFORE_DEADLINE} in the days before it, {@link #PERIOD_NONE} otherwise.
     */
    public int getPeriodType(long now, long endTime) {
        if (endTime <= 0 || now > endTime) {
            return PERIOD_NONE;
        }
        long deadlineDay = startOfDay(endTime);
        if (now >= deadlineDay) {
            return PERIOD_DEADLINE_DAY;
        }
        if (now >= deadlineDay - DAYS_BEFORE_DEADLINE * DAY) {
            return PERIOD_BEFORE_DEADLINE;
        }
        return PERIOD_NONE;
    }

    /**
     * Whether the tip shows: now is in a period and the user has not closed the tip since that
     * period began.
     */
    public boolean shouldShowTip(long clickTime, long now, long endTime) {
        int type = getPeriodType(now, endTime);
        if (type == PERIOD_NONE) {
            return false;
        }
        long deadlineDay = startOfDay(endTime);
        long periodStart = type == PERIOD_DEADLINE_DAY ? deadlineDay : deadlineDay - DAYS_BEFORE_DEADLINE * DAY;
        return clickTime < periodStart;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
