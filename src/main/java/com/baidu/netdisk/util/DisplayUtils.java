/*
 * Lets callers pass the value first to the kernel's context-first dip2px; dipToPx and dpToPx are
 * plain aliases that give the same result.
 */
package com.baidu.netdisk.util;

import android.content.Context;

/**
 * Density-independent pixels to pixels, with the value first.
 */
public class DisplayUtils {

    public static int dip2px(float dip, Context context) {
        return com.baidu.netdisk.kernel.android.util.DisplayUtils.dip2px(context, dip);
    }

    public static int dipToPx(float dip, Context context) {
        return dip2px(dip, context);
    }

    public static int dpToPx(float dip, Context context) {
        return dip2px(dip, context);
    }
}
