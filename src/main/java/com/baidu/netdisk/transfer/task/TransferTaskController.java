package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The download tasks of an account: how many are not done and how many are moving or waiting,
 * from the download list of the transfer store; the waiting ones are run by the account's
 * TransferTaskQueue once the download engine (the P2P service) is up.
 */
public class TransferTaskController {

    private final String mBduss;

    private final String mUid;

    public TransferTaskController(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    /**
     * The downloads not done yet (waiting, running or paused).
     */
    public int getTaskCount() {
        return count(null, null);
    }

    /**
     * The downloads running or waiting to run (paused ones are left out).
     */
    public int getActiveTaskCount() {
        return count(TransferContract.Tasks.STATE + " IN (?,?)", new String[]{
                String.valueOf(TransferContract.STATE_RUNNING), String.valueOf(TransferContract.STATE_PENDING)});
    }

    /**
     * The download engine is up: the waiting downloads are worked through.
     */
    public void onP2PServiceConnected() {
        new TransferTaskQueue(mBduss, mUid).start(BaseApplication.getContext());
    }

    private int count(String selection, String[] selectionArgs) {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        Cursor cursor = resolver.query(TransferContract.DownloadTasks.buildProcessingUri(mBduss),
                new String[]{TransferContract.Tasks._ID}, selection, selectionArgs, null);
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
