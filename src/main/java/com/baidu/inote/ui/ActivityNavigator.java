/*
 * Starts a note screen by its activity class from any context.
 */
package com.baidu.inote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开笔记模块的页面；不是从页面打开时加 NEW_TASK。
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // A context that isn't an activity, such as the application, has no task to start into,
        // and Android then needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
