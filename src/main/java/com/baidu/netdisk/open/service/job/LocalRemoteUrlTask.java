package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;

import java.io.File;
import java.util.Collections;

/**
 * 下载完成：告诉外部应用网盘文件已存到本机路径
 */
public class LocalRemoteUrlTask extends CallbackTask {

    static final String ACTION_DOWNLOAD_FINISHED = "com.baidu.netdisk.action.DOWNLOAD_FINISHED";

    private final String mLocalUrl;
    private final String mRemoteUrl;

    public LocalRemoteUrlTask(OpenService service, String localUrl, String remoteUrl) {
        super("LocalRemoteUrlTask", service);
        mLocalUrl = localUrl;
        mRemoteUrl = remoteUrl;
    }

    @Override
    protected void performExecute() {
        broadcastResult(ACTION_DOWNLOAD_FINISHED, Collections.singletonList(
                new FileInfo(mRemoteUrl, mLocalUrl, null, new File(mLocalUrl).length())));
    }
}
