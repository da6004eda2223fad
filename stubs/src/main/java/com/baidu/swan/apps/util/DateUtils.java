/*
 * Stands in for the mini-program engine's date helpers (com.baidu.swan.apps.util).
 */
package com.baidu.swan.apps.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The date in the SimpleDateFormat pattern, or "" for no date.
     */
    public static String formatDate(Date date, String format) {
        if (date == null || format == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
