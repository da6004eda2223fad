package com.baidu.netdisk.backup.appbackup.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The app backups of an account: each installer to back up is an upload of the account's upload
 * list into the app backup folder, named after the app and its version, so an app version is
 * backed up once.
 */
public class AppBackupDbHelper {

    /** The cloud folder the installers go to. */
    public static final String BACKUP_DIR = "/我的应用备份/";

    private final String mBduss;

    public AppBackupDbHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * Whether the installer of that cloud path is backed up or waiting to be.
     */
    public boolean contains(ContentResolver resolver, String remotePath) {
        if (TextUtils.isEmpty(mBduss)) {
            return false;
        }
        Cursor cursor = resolver.query(TransferContract.UploadTasks.buildUri(mBduss),
                new String[]{TransferContract.Tasks._ID}, TransferContract.Tasks.REMOTE_URL + "=?",
                new String[]{remotePath}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Puts an installer in the upload list; false when it could not be added.
     */
    public boolean add(ContentResolver resolver, String localPath, String remotePath, long size) {
        if (TextUtils.isEmpty(mBduss)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.LOCAL_URL, localPath);
        values.put(TransferContract.Tasks.REMOTE_URL, remotePath);
        values.put(TransferContract.Tasks.SIZE, size);
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        return resolver.insert(TransferContract.UploadTasks.buildUri(mBduss), values) != null;
    }

    /**
     * Drops the account's app backups not done yet.
     */
    public void clearData(ContentResolver resolver) {
        if (TextUtils.isEmpty(mBduss)) {
            return;
        }
        resolver.delete(TransferContract.UploadTasks.buildUri(mBduss),
                "substr(" + TransferContract.Tasks.REMOTE_URL + ",1," + BACKUP_DIR.length() + ")=? AND "
                        + TransferContract.Tasks.STATE + "<>?",
                new String[]{BACKUP_DIR, String.valueOf(TransferContract.STATE_FINISHED)});
    }

    /**
     * Tells the lists that show the account's uploads to read them again.
     */
    public void notifyChanged(Context context) {
        if (TextUtils.isEmpty(mBduss)) {
            return;
        }
        context.getContentResolver().notifyChange(TransferContract.UploadTasks.buildUri(mBduss), null, false);
    }
}
