package com.baidu.netdisk.push.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * How the click on a push notification of one type opens its page.
 */
public interface IPushEntry {

    /**
     * Whether the notification's intent carries what this type needs to open its page.
     */
    boolean isValidIntent(Intent intent);

    /**
     * Opens the page from the activity on top of the running app.
     */
    void startTargetActivity(Activity activity);

    /**
     * Opens the home screen first and the page over it (the app was not showing its home).
     */
    void openHomeFirst(Context context);
}
