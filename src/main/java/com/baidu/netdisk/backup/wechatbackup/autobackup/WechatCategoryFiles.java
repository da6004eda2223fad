/*
 * Queries the current account's WeChat records for one category and turns each usable row into a
 * MediaFile (md5, path, file_mtime) inside a NeedBackupMediaFiles. Rows marked as backing up or
 * failed are returned along with new ones, so an interrupted or failed upload is listed again on
 * the next query.
 */
package com.baidu.netdisk.backup.wechatbackup.autobackup;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;
import com.baidu.netdisk.wechatbackup.WechatDbReader;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

/**
 * The WeChat files of a category not backed up yet (found, being backed up or failed), for the
 * engines of the photo, file and other-file categories.
 */
public class WechatCategoryFiles implements IWechatMediaBackupQuery {

    private final int mCategory;

    public WechatCategoryFiles(int category) {
        mCategory = category;
    }

    @Override
    public NeedBackupMediaFiles getNeedBackupFiles() {
        NeedBackupMediaFiles files = new NeedBackupMediaFiles();
        Cursor cursor = new WechatDbReader(AccountUtils.getInstance().getBduss()).queryFiles(BaseApplication.getContext(),
                mCategory, new long[] {WechatBackupContract.STATUS_NEW, WechatBackupContract.STATUS_BACKING_UP,
                        WechatBackupContract.STATUS_FAILED});
        // A null cursor yields the empty result rather than an error.
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                // Rows missing either md5 or path are skipped; the mtime is used exactly as
                // stored.
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(path)) {
                    files.backupList.add(new MediaFile(md5, path, cursor.getLong(cursor.getColumnIndex("file_mtime"))));
                }
            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            cursor.close();
        }
        return files;
    }
}
