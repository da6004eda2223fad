/*
 * Stands in for the mini-program engine's UI helpers (com.baidu.swan.apps.util).
 */
package com.baidu.swan.apps.util;

import android.app.Activity;

public final class SwanAppUiUtils {

    private SwanAppUiUtils() {
    }

    /**
     * Readies an activity of the app to show a dialog over the mini program: it must not be
     * finishing.
     */
    public static void prepareActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("no activity to show on");
        }
    }
}
