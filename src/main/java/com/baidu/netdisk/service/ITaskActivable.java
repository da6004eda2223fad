/*
 * Lets SchedulerController ask the service which kinds of transfer are still active, and move the
 * service into or out of the foreground with a given notification.
 */
package com.baidu.netdisk.service;

import android.app.Notification;

/**
 * 后台服务中是否还有未完成的传输任务；有任务时服务以前台通知保持运行
 */
public interface ITaskActivable {

    boolean hasActiveDownloadTask();

    boolean hasActiveAppBackupDownload();

    boolean hasActiveUpload();

    boolean hasActiveCloudP2pUpload();

    boolean hasActiveCloudDownload();

    void startForegroundNotification(Notification notification);

    void stopForegroundNotification();
}
