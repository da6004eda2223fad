package com.baidu.netdisk.sns.util.display;

import android.content.Context;

/**
 * Density-independent pixels to pixels, under the name the album screens import.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return com.baidu.netdisk.kernel.android.util.DisplayUtils.dip2px(context, dip);
    }
}
