package com.baidu.netdisk.wechatbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

/**
 * Reads and marks the account's WeChat files (WechatBackupProvider).
 */
public class WechatDbReader {

    private final String mBduss;

    public WechatDbReader(String bduss) {
        mBduss = bduss;
    }

    /**
     * The files of a category (WechatBackupContract.CATEGORY_*) in one of the backup states, in
     * Query.PROJECTION's columns, oldest first; the caller closes it.
     */
    public Cursor queryFiles(Context context, int category, long[] statusArray) {
        StringBuilder selection = new StringBuilder("file_category=? AND status IN (");
        String[] args = new String[statusArray.length + 1];
        args[0] = String.valueOf(category);
        for (int i = 0; i < statusArray.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(statusArray[i]);
        }
        selection.append(')');
        return context.getContentResolver().query(WechatBackupContract.WechatBackupUriBuilder.buildUri(mBduss),
                WechatBackupContract.Query.PROJECTION, selection.toString(), args, "file_mtime ASC");
    }

    /** Records the backup state of the content md5. */
    public void updateStatus(Context context, String md5, int status) {
        ContentValues values = new ContentValues();
        values.put("md5", md5);
        values.put("status", status);
        context.getContentResolver().insert(WechatBackupContract.WechatBackupUriBuilder.buildStatusUri(mBduss), values);
    }
}
