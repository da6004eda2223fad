package com.baidu.netdisk.kernel.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density conversions. The calls without a context use the system's display
 * metrics, which are the device screen's.
 */
public class DisplayUtils {

    /** The largest system font scale the screens that scale their text follow. */
    private static final float MAX_FONT_SCALE = 1.3f;

    protected DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        float density = context == null ? getDensity() : context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int dip2px(float dip) {
        return (int) (dip * getDensity() + 0.5f);
    }

    public static int dip2pxInt(float dip) {
        return dip2px(dip);
    }

    public static int dp2px(float dip) {
        return dip2px(dip);
    }

    public static int dipToPx(float dip) {
        return dip2px(dip);
    }

    /**
     * A text size in sp that grows with the system font scale only up to 1.3 times, for lines
     * that have no room to grow further.
     */
    public static float getScaledTextSize(Context context, float sp) {
        float fontScale = context == null ? metrics().scaledDensity / metrics().density
                : context.getResources().getConfiguration().fontScale;
        if (fontScale <= MAX_FONT_SCALE) {
            return sp;
        }
        return sp * MAX_FONT_SCALE / fontScale;
    }

    public static float scaleTextSize(Context context, float sp) {
        return getScaledTextSize(context, sp);
    }
}
