/*
 * Handles task state messages and queues the matching job on the OpenService scheduler.
 * handleMessage casts the context object given by ActivityHandler to OpenService.
 * handleTaskMessage then reads URL extras from the message bundle: what 102 queues WaitForWifiTask
 * with local and remote URLs and the wifi-wait flag, 103 queues LocalRemoteUrlTask, and 106 queues
 * RemoteUrlTask with only the remote URL. A message without a bundle or a required URL, or with
 * any other what value, is dropped.
 */
package com.baidu.netdisk.open.service;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.android.ext.ActivityHandler;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.open.service.job.LocalRemoteUrlTask;
import com.baidu.netdisk.open.service.job.RemoteUrlTask;
import com.baidu.netdisk.open.service.job.WaitForWifiTask;

/**
 * 接收下载任务状态消息，并把对应任务交给OpenService的调度器执行。
 */
class TaskStateHandler extends ActivityHandler {
    @Override
    protected void handleMessage(final Object context, final Message msg) {
        // The cast relies on the constructor taking only an OpenService.
        handleTaskMessage((OpenService)context, msg);
    }

    TaskStateHandler(final OpenService context) {
        super(context);
    }

    protected void handleTaskMessage(final OpenService service, final Message msg) {
        Logger2.d("TaskStateMonitor", "msg:" + msg);

        switch (msg.what) {
            case 102: {
                Bundle data = msg.getData();
                if (data == null) {
                    Logger2.d("TaskStateMonitor", "data is null");
                    return;
                }
                String localUrl = data.getString("local_url");
                String remoteUrl = data.getString("remote_url");

                if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl)) {
                    Logger2.d("TaskStateMonitor", "localUrl or remoteUrl is null");
                    return;
                }
                // getBoolean returns false when the key is absent, so a missing flag means the
                // task is not waiting for wifi.
                boolean isWaitingForWifi = data.getBoolean("is_waiting_for_wifi");

                service.getScheduler().addJob(new WaitForWifiTask(service, localUrl, remoteUrl, isWaitingForWifi));
                break;
            }
            case 103: {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                String localUrl = data.getString("local_url");
                String remoteUrl = data.getString("remote_url");

                if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl)) {
                    Logger2.d("TaskStateMonitor", "localUrl or remoteUrl is null");
                    return;
                }

                service.getScheduler().addJob(new LocalRemoteUrlTask(service, localUrl, remoteUrl));
                break;
            }
            case 106: {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                String remoteUrl = data.getString("remote_url");

                // Only the remote URL is needed for this message, so a missing local URL does not
                // stop it.
                if (TextUtils.isEmpty(remoteUrl)) {
                    return;
                }

                service.getScheduler().addJob(new RemoteUrlTask(service, remoteUrl));
                break;
            }
            default:
                break;
        }
    }
}
