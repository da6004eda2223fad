/*
 * Stands in for the outside reading engine's device helpers (com.baidu.bdreader.utils): a screen's
 * status bar drawn over its content (translucent) or not.
 */
package com.baidu.bdreader.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Up to API 22: the window's translucent status flag. */
    public static void setTranslucentStatus(boolean on, Activity activity) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** API 23 and up: a transparent status bar laid over the content, with dark icons. */
    public static void setTranslucentStatusForCODESM(boolean on, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(0);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
