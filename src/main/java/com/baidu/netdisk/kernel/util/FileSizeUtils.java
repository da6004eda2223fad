package com.baidu.netdisk.kernel.util;

import java.util.Locale;

/**
 * Byte counts as text for display, in steps of 1024: "512B", "1.5KB", "20.3MB", "1.02GB".
 */
public class FileSizeUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + UNITS[0];
        }
        // Two decimals below 10 of a unit, one below 100, none above: at most three digits show.
        String pattern = value < 10 ? "%.2f" : value < 100 ? "%.1f" : "%.0f";
        return String.format(Locale.US, pattern, value) + UNITS[unit];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}
