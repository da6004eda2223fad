/*
 * Counts one account's upload tasks that are waiting or running, by querying the transfer content
 * provider for that account's key.
 */
package com.baidu.netdisk.ui.upload;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * 一个账号的上传列表
 */
public class UploadTaskManager {

    private final String mBduss;

    public UploadTaskManager(String bduss) {
        mBduss = bduss;
    }

    /**
     * 等待中和上传中的任务数
     */
    public int getActiveTaskCount() {
        Context context = BaseApplication.getContext();
        // With no application context, or no cursor from the provider, the count is 0 rather than
        // an error.
        if (context == null) {
            return 0;
        }
        // Only the _ID column is asked for, since just the row count is used; STATE IN (?,?) keeps
        // running and pending rows, so rows in any other state are not counted.
        Cursor cursor = context.getContentResolver().query(
                TransferContract.UploadTasks.buildProcessingUri(mBduss), new String[]{TransferContract.UploadTasks._ID},
                TransferContract.UploadTasks.STATE + " IN (?,?)",
                new String[]{String.valueOf(TransferContract.STATE_RUNNING), String.valueOf(TransferContract.STATE_PENDING)},
                null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
