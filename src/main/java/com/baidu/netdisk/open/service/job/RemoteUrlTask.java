package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;

import java.util.Collections;

/**
 * 下载任务被移除：告诉外部应用这个网盘文件不会再下载
 */
public class RemoteUrlTask extends CallbackTask {

    static final String ACTION_DOWNLOAD_REMOVED = "com.baidu.netdisk.action.DOWNLOAD_REMOVED";

    private final String mRemoteUrl;

    public RemoteUrlTask(OpenService service, String remoteUrl) {
        super("RemoteUrlTask", service);
        mRemoteUrl = remoteUrl;
    }

    @Override
    protected void performExecute() {
        broadcastResult(ACTION_DOWNLOAD_REMOVED,
                Collections.singletonList(new FileInfo(mRemoteUrl, null, null, 0)));
    }
}
