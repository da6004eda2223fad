/*
 * Cancels the player's notification by its fixed id when the player calls cancel.
 */
package com.baidu.netdisk.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.player.control.INotificationHandler;

/**
 * 播放器的通知栏：播放器释放时取消通知
 */
public class PlayerNotification implements INotificationHandler {

    /** 播放器通知的 id */
    private static final int ID_PLAYER = 1006;

    @Override
    public void cancel() {
        Context context = BaseApplication.getContext();
        // Without an application context or a notification service, cancel does nothing.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(ID_PLAYER);
        }
    }
}
