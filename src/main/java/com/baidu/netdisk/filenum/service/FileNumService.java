/*
 * Counts, on its own thread, the current account's cloud file rows that are files and those that
 * are folders. Both counts go to an optional ResultReceiver in one Bundle with result code 1. The
 * counts come from two separate queries, so a change between them can reach one count and not the
 * other.
 */
package com.baidu.netdisk.filenum.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * 文件数：网盘文件列表 diff 完成后，从本地文件表重新统计当前账号的文件数和文件夹数，
 * 结果交给 receiver（可为 null）
 */
public class FileNumService {

    public static final String EXTRA_FILE_COUNT = "com.baidu.netdisk.filenum.EXTRA_FILE_COUNT";

    public static final String EXTRA_DIRECTORY_COUNT = "com.baidu.netdisk.filenum.EXTRA_DIRECTORY_COUNT";

    private FileNumService() {
    }

    public static void startRefresh(Context context, final ResultReceiver receiver) {
        // The application context lets the thread outlive a short-lived caller without holding on
        // to it.
        final Context appContext = context.getApplicationContext();
        // The account is read on the calling thread, so a later account switch does not change
        // which table is counted.
        final String bduss = AccountUtils.getInstance().getBduss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                // isdir 0 counts files and isdir 1 counts folders, each through its own COUNT(*)
                // query.
                result.putInt(EXTRA_FILE_COUNT, count(appContext, bduss, 0));
                result.putInt(EXTRA_DIRECTORY_COUNT, count(appContext, bduss, 1));
                if (receiver != null) {
                    receiver.send(1, result);
                }
            }
        }, "filenum-refresh").start();
    }

    private static int count(Context context, String bduss, int isDir) {
        Cursor cursor = context.getContentResolver().query(CloudFileContract.CloudFileUris2.buildFilesUri(bduss),
                new String[]{"COUNT(*)"}, "isdir=?", new String[]{String.valueOf(isDir)}, null);
        // A null cursor or an empty result counts as 0.
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
