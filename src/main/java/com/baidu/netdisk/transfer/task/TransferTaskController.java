package com.baidu.netdisk.transfer.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * 一个账号的下载列表（任务由 TransferTaskQueue 执行）
 */
public class TransferTaskController {

    private final String mBduss;

    public TransferTaskController(String bduss, String uid) {
        mBduss = bduss;
    }

    /**
     * 未完成的下载任务数（等待、下载中、暂停）
     */
    public int getTaskCount() {
        return count(null, null);
    }

    /**
     * 等待中和下载中的任务数
     */
    public int getActiveTaskCount() {
        return count(TransferContract.Tasks.STATE + " IN (?,?)",
                new String[]{String.valueOf(TransferContract.STATE_RUNNING), String.valueOf(TransferContract.STATE_PENDING)});
    }

    private int count(String selection, String[] selectionArgs) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 0;
        }
        Uri uri = TransferContract.DownloadTasks.buildProcessingUri(mBduss);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{TransferContract.Tasks._ID},
                selection, selectionArgs, null);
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
