/*
 * Job run when a download is removed. It marks each open-storage row with the remote URL as
 * removed. It then broadcasts ACTION_DOWNLOAD_REMOVED to all registered apps with a FileInfo
 * holding only the server path and size 0.
 */
package com.baidu.netdisk.open.service.job;

import android.content.ContentValues;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;
import com.baidu.netdisk.open.storage.OpenStorageContract;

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
        ContentValues values = new ContentValues();
        // Rows are marked removed rather than deleted, and QuerySessionTask leaves them out by
        // this state.
        values.put(OpenStorageContract.Files.STATE, OpenStorageContract.Files.STATE_REMOVED);
        mService.getContentResolver().update(OpenStorageContract.Files.CONTENT_URI, values,
                OpenStorageContract.Files.REMOTE_URL + "=?", new String[]{mRemoteUrl});
        broadcastResult(ACTION_DOWNLOAD_REMOVED,
                Collections.singletonList(new FileInfo(mRemoteUrl, null, null, 0)));
    }
}
