package com.baidu.netdisk.sns.util;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.util.ActivityUtils;

import java.util.Locale;

/**
 * Entry to small helpers for code that reaches them through this class.
 */
public class DimenUtils {

    public static class DensityUtil extends com.baidu.netdisk.sns.util.display.DensityUtil {
    }

    public static class SizeFormatter {

        private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

        /**
         * A byte count as its number and its unit, in steps of 1024 ({"1.5", "MB"}); whole numbers
         * only when asked.
         */
        public static String[] formatSize(long size, boolean wholeNumber) {
            double value = Math.max(size, 0);
            int unit = 0;
            while (value >= 1024 && unit < UNITS.length - 1) {
                value /= 1024;
                unit++;
            }
            String number = unit == 0 || wholeNumber ? String.valueOf(Math.round(value))
                    : String.format(Locale.US, "%.1f", value);
            return new String[]{number, UNITS[unit]};
        }
    }

    public static class NetworkUtils {

        public static boolean isNetworkConnected(Context context) {
            return context != null && NetworkUtils2.isConnected(context);
        }
    }

    public static class SnsHelper {

        /** After a tap on the player's notification brings the app up, the shade is closed. */
        public static void handleNotificationClick(Context context) {
            if (context != null) {
                ActivityUtils.collapseStatusBar(context);
            }
        }
    }
}
