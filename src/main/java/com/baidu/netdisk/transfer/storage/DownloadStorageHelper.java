package com.baidu.netdisk.transfer.storage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;

/**
 * Puts download tasks in an account's download list.
 */
public class DownloadStorageHelper {

    private final String mBduss;

    public DownloadStorageHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * Adds the task and returns its uri (null if it could not be added). With replace, an unfinished
     * task of the same file to the same place is dropped first; with start, the downloads start
     * at once.
     */
    public Uri insertTask(ContentResolver resolver, DownloadTask task, boolean replace, boolean start) {
        if (replace) {
            resolver.delete(TransferContract.DownloadTasks.buildUri(mBduss),
                    TransferContract.Tasks.REMOTE_URL + "=? AND " + TransferContract.Tasks.LOCAL_URL + "=? AND "
                            + TransferContract.Tasks.STATE + "<>?",
                    new String[]{task.mRemoteUrl, task.mLocalUrl, String.valueOf(TransferContract.STATE_FINISHED)});
        }
        Uri uri = resolver.insert(TransferContract.DownloadTasks.buildUri(mBduss), task.toContentValues());
        if (start && uri != null) {
            new TransferTaskQueue(mBduss, task.mUid).start(BaseApplication.getContext());
        }
        return uri;
    }

    /**
     * Whether the file is waiting or moving in the download list already.
     */
    public boolean isInList(ContentResolver resolver, String remoteUrl) {
        Cursor cursor = resolver.query(TransferContract.DownloadTasks.buildProcessingUri(mBduss),
                new String[]{TransferContract.Tasks._ID}, TransferContract.Tasks.REMOTE_URL + "=?",
                new String[]{remoteUrl}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
