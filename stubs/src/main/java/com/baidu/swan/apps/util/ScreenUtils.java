/*
 * Stands in for the mini-program engine's screen helpers (com.baidu.swan.apps.util).
 */
package com.baidu.swan.apps.util;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Pixels of the screen for a length in dp, rounded.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
