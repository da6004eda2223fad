package com.baidu.netdisk.cloudfile.service;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DiffResponse;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;

import java.util.ArrayList;

/**
 * Brings the local table up to the server's state from the change log: a full diff starts from
 * nothing, a quick one from the stored cursor. When it ends, the table holds the whole drive
 * (CloudFileStorageChecker.isSuccessful) and the cursor is kept for the next quick diff.
 */
class DiffJob extends CloudFileJob {

    private final boolean mFull;

    DiffJob(ServiceRequest request, boolean full) {
        super(CloudFileService.ACTION_DIFF, request);
        mFull = full;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileApi api = new CloudFileApi(mBduss, mUid);
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        String cursor = mFull ? "" : CloudFileStorageChecker.getDiffCursor();
        boolean first = true;
        while (true) {
            DiffResponse response = api.diff(cursor);
            if (response.reset || (first && cursor.length() == 0)) {
                CloudFileStorageChecker.setSuccessful(false);
                store.clear();
            }
            first = false;
            ArrayList<CloudFile> changed = new ArrayList<CloudFile>();
            ArrayList<String> deleted = new ArrayList<String>();
            if (response.entries != null) {
                for (DiffResponse.DiffEntry entry : response.entries) {
                    if (entry.isDelete == 1) {
                        deleted.add(entry.path);
                    } else {
                        changed.add(entry);
                    }
                }
            }
            store.remove(deleted);
            store.insert(changed);
            cursor = response.cursor == null ? "" : response.cursor;
            if (!response.hasMore) {
                break;
            }
        }
        CloudFileStorageChecker.setDiffCursor(cursor);
        CloudFileStorageChecker.setSuccessful(true);
        sendSuccess(null);
    }
}
