package com.baidu.netdisk.kernel.android.util.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The size of the phone's screen in pixels.
 */
public final class DeviceDisplayUtils {

    private DeviceDisplayUtils() {
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
