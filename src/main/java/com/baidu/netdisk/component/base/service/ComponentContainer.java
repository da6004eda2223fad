/*
 * Singleton that records, under its own lock, whether the background service is created and which
 * notification id keeps it in the foreground. onDestroy clears both values, and stopForeground
 * resets the id whatever removeNotification says.
 */
package com.baidu.netdisk.component.base.service;

import android.app.Notification;
import android.content.Intent;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 组件化框架中后台服务的状态：服务是否在运行、是否以哪条通知留在前台
 */
public class ComponentContainer {

    private static final String TAG = "ComponentContainer";

    private static final ComponentContainer INSTANCE = new ComponentContainer();

    private boolean mCreated;

    /**
     * 0 means not in the foreground; startForeground stores the id it is given, and stopForeground
     * and onDestroy set it back to 0.
     */
    private int mForegroundId;

    public static ComponentContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void onCreate() {
        mCreated = true;
    }

    public synchronized void onStart(Intent intent, int startId) {
        NetDiskLog.d(TAG, "onStart " + startId + " " + (intent == null ? null : intent.getAction()));
    }

    public synchronized void onDestroy() {
        mCreated = false;
        mForegroundId = 0;
    }

    public synchronized void startForeground(int id, Notification notification) {
        mForegroundId = id;
    }

    public synchronized void stopForeground(boolean removeNotification) {
        mForegroundId = 0;
    }
}
