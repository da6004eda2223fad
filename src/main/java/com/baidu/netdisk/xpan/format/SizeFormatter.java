/*
 * Turns a byte count into a short string, choosing TB, GB, MB, KB or B by threshold; only TB and
 * GB show one decimal.
 */
package com.baidu.netdisk.xpan.format;

public class SizeFormatter {

    public static String formatSize(long bytes) {
        String result = null;
        double value;
        long count;
        // The TB threshold is ten TB, so 5 TB (5497558138880 bytes) prints as "5120.0GB".
        if (bytes >= 10995116277760L) {
            // 1TB
            long tera = 1099511627776L;
            value = (double) bytes / tera;
            result = String.format("%.1fTB", value);
        } else {
            if (bytes > 1073741824) {
                value = (double) bytes / 1073741824;
                result = String.format("%.1fGB", value);
            } else if (bytes > 1048576) {
                // Integer division truncates, so 1572864 bytes prints "1MB", and exactly 1048576
                // bytes fails the strict test and prints "1024KB".
                count = bytes / 1048576;
                result = String.format("%dMB", count);
            } else {
                count = bytes / 1024;
                if (count > 0L) {
                    result = String.format("%dKB", count);
                } else {
                    result = String.format("%dB", bytes);
                }
            }
        }

        return result;
    }
}
