/*
 * Job run when a download finishes. It stores the local path and the finished state on each
 * open-storage row whose remote URL matches, then broadcasts ACTION_DOWNLOAD_FINISHED with one
 * FileInfo to all registered apps.
 */
package com.baidu.netdisk.open.service.job;

import android.content.ContentValues;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;
import com.baidu.netdisk.open.storage.OpenStorageContract;

import java.io.File;
import java.util.Collections;

/**
 * 下载完成：记下本机路径，告诉外部应用网盘文件已存到本机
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
        ContentValues values = new ContentValues();
        values.put(OpenStorageContract.Files.LOCAL_URL, mLocalUrl);
        values.put(OpenStorageContract.Files.STATE, OpenStorageContract.Files.STATE_FINISHED);
        // Every row with this remote URL is updated whatever its session, so each session queried
        // later reports the file as finished.
        mService.getContentResolver().update(OpenStorageContract.Files.CONTENT_URI, values,
                OpenStorageContract.Files.REMOTE_URL + "=?", new String[]{mRemoteUrl});
        // The size is read from the local file at this moment; File.length gives 0 when the file
        // is not there.
        broadcastResult(ACTION_DOWNLOAD_FINISHED, Collections.singletonList(
                new FileInfo(mRemoteUrl, mLocalUrl, null, new File(mLocalUrl).length())));
    }
}
