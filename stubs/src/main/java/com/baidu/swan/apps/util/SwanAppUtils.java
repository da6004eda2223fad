/*
 * Stand-in for the mini-program engine's utilities (outside code).
 */
package com.baidu.swan.apps.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class SwanAppUtils {

    private SwanAppUtils() {
    }

    /**
     * Starts the screen; false when no app handles the intent.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
