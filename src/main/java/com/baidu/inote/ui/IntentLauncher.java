/*
 * Starts the given activity class from the Application context, adding FLAG_ACTIVITY_NEW_TASK
 * because that context is not an Activity.
 */
package com.baidu.inote.ui;

import android.app.Application;
import android.content.Intent;

public final class IntentLauncher {
    public static void launchActivity(Application app, Class clazz) {
        Intent newTaskIntent = new Intent(app, clazz);
        newTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(newTaskIntent);
    }
}
