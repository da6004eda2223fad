/*
 * Counts one account's downloads that came from chat files and are running or waiting. First it
 * reads every task_id the chat store keeps for the bduss. It then asks the transfer store's
 * download list for rows whose id is in that set and whose state is running or pending. The result
 * is that second query's row count. Paused chat downloads are not counted.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of an account started from files of chat messages: the chat store links each such
 * file to its task of the download list.
 */
public class CloudTaskManager {

    private final String mBduss;

    private final String mUid;

    public CloudTaskManager(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    /**
     * The chat files' downloads running or waiting to run.
     */
    public int getActiveTaskCount() {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        List<String> taskIds = new ArrayList<String>();
        Cursor cursor = resolver.query(CloudP2PContract.DownloadTaskContract.buildDownloadTaskUri(mBduss),
                new String[]{"task_id"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            while (cursor.moveToNext()) {
                taskIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Returning early when there are no ids keeps an empty "IN ()" out of the selection.
        if (taskIds.isEmpty()) {
            return 0;
        }
        // For ids [7, 9] the code builds "STATE IN (?,?) AND _ID IN (?,?)" with the arguments
        // [RUNNING, PENDING, "7", "9"]. The state arguments come first, matching their
        // placeholders' order.
        StringBuilder selection = new StringBuilder(TransferContract.Tasks.STATE + " IN (?,?) AND "
                + TransferContract.Tasks._ID + " IN (");
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(TransferContract.STATE_RUNNING));
        args.add(String.valueOf(TransferContract.STATE_PENDING));
        for (int i = 0; i < taskIds.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args.add(taskIds.get(i));
        }
        selection.append(')');
        Cursor tasks = resolver.query(TransferContract.DownloadTasks.buildUri(mBduss),
                new String[]{TransferContract.Tasks._ID}, selection.toString(),
                args.toArray(new String[args.size()]), null);
        if (tasks == null) {
            return 0;
        }
        try {
            // The count is of matching rows, so an id listed twice in the chat store is counted
            // once.
            return tasks.getCount();
        } finally {
            tasks.close();
        }
    }
}
