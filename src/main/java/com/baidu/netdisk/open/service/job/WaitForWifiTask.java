/*
 * Broadcasts that one download has paused to wait for WiFi or has resumed. performExecute picks
 * the action from the flag given at construction and sends a one-item list holding a FileInfo
 * built from the remote and local paths.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;

import java.util.Collections;

/**
 * 下载任务因等待WiFi暂停或恢复
 */
public class WaitForWifiTask extends CallbackTask {

    /**
     * Sent when mIsWaitingForWifi is true; ACTION_WIFI_RESUMED below is sent when it is false.
     */
    static final String ACTION_WAIT_FOR_WIFI = "com.baidu.netdisk.action.WAIT_FOR_WIFI";
    static final String ACTION_WIFI_RESUMED = "com.baidu.netdisk.action.WIFI_RESUMED";

    private final String mLocalUrl;
    private final String mRemoteUrl;
    private final boolean mIsWaitingForWifi;

    public WaitForWifiTask(OpenService service, String localUrl, String remoteUrl, boolean isWaitingForWifi) {
        super("WaitForWifiTask", service);
        mLocalUrl = localUrl;
        mRemoteUrl = remoteUrl;
        mIsWaitingForWifi = isWaitingForWifi;
    }

    @Override
    protected void performExecute() {
        broadcastResult(mIsWaitingForWifi ? ACTION_WAIT_FOR_WIFI : ACTION_WIFI_RESUMED,
                Collections.singletonList(new FileInfo(mRemoteUrl, mLocalUrl, null, 0)));
    }
}
