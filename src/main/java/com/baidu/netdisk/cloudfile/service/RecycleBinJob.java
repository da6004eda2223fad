/*
 * Dispatches on the operation code to one of four recycle bin actions. Each one calls CloudFileApi
 * first and only then queues ContentProviderOperations on the account's recycle bin uri, which
 * CloudFileStore applies as one batch. Because the server call comes first, an exception from it
 * leaves the local table untouched. mStart is read only by LIST, and mIds only by RESTORE and
 * DELETE.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.RecycleBinListResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycle bin: lists a page of it into the local recycle bin table (the first page replaces
 * the table), restores or deletes files for good, or empties it. After a restore the drive is
 * brought up to date with a quick diff. A list returns the number of files of the page
 * (EXTRA_COUNT).
 */
class RecycleBinJob extends CloudFileJob {

    static final int LIST = 1;
    static final int RESTORE = 2;
    static final int DELETE = 3;
    static final int CLEAR = 4;

    static final String EXTRA_COUNT = "com.baidu.netdisk.extra.COUNT";

    /**
     * Entries asked of the server per listing: start 0 fetches the first 100 entries, and start
     * 100 would fetch the next 100.
     */
    private static final int PAGE = 100;

    private final int mOperation;

    private final int mStart;

    private final List<Long> mIds;

    RecycleBinJob(ServiceRequest request, int operation, int start, List<Long> ids) {
        super(CloudFileService.ACTION_RECYCLE_BIN, request);
        mOperation = operation;
        mStart = start;
        mIds = ids;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileApi api = new CloudFileApi(mBduss, mUid);
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        android.net.Uri bin = CloudFileContract.CloudFileUris2.getRecycleBinUri(mBduss);
        switch (mOperation) {
            case LIST: {
                RecycleBinListResponse response = api.listRecycleBin(mStart, PAGE);
                // Only the first page clears the table, so later pages add to what earlier pages
                // stored. The delete is queued before the inserts, so it runs first in the batch.
                if (mStart == 0) {
                    operations.add(ContentProviderOperation.newDelete(bin).build());
                }
                int count = 0;
                if (response.list != null) {
                    for (RecycleBinListResponse.RecycleBinFile file : response.list) {
                        ContentValues values = CloudFileStore.values(file);
                        // left_days is added on top of the shared file columns, and only for
                        // recycle bin rows.
                        values.put("left_days", file.leftDays);
                        operations.add(ContentProviderOperation.newInsert(bin).withValues(values).build());
                        count++;
                    }
                }
                store.apply(operations);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_COUNT, count);
                sendSuccess(bundle);
                return;
            }
            case RESTORE:
                api.restoreRecycleBin(mIds);
                removeFromBin(operations, bin);
                store.apply(operations);
                // A restore puts files back into the drive, so a diff job runs right here on this
                // thread, before this job's own success is sent. Its request carries a null
                // receiver.
                new DiffJob(new ServiceRequest(mContext, null, mUid, mBduss), false).execute();
                break;
            case DELETE:
                api.deleteRecycleBin(mIds);
                removeFromBin(operations, bin);
                store.apply(operations);
                break;
            case CLEAR:
                api.clearRecycleBin();
                operations.add(ContentProviderOperation.newDelete(bin).build());
                store.apply(operations);
                break;
            default:
                // An unknown operation code fails without any server call or store write.
                sendFailed(null);
                return;
        }
        sendSuccess(null);
    }

    /**
     * Queues one delete per id, matched on the fid column. A duplicate id only adds a second
     * delete that finds no row once the first one has run.
     */
    private void removeFromBin(ArrayList<ContentProviderOperation> operations, android.net.Uri bin) {
        for (Long id : mIds) {
            operations.add(ContentProviderOperation.newDelete(bin)
                    .withSelection("fid=?", new String[]{String.valueOf(id)}).build());
        }
    }
}
