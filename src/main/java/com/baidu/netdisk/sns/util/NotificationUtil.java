package com.baidu.netdisk.sns.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseApplication;

/**
 * The system's notification service, for the app's own notifications.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * @return the notification manager; null before the app has a context
     */
    @Nullable
    public static NotificationManager getNotificationManager() {
        Context context = BaseApplication.getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
