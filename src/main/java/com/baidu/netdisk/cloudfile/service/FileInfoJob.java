/*
 * Looks up the id's path in the local store, asks the server for that single path's meta and
 * writes the reply back before returning it. The local lookup or the server reply can each end the
 * job early with a failure.
 */
package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;

import java.util.Collections;

/**
 * Fetches the current meta of one file (known locally by its id) from the server, stores it and
 * returns it as the CloudFile in RESULT.
 */
class FileInfoJob extends CloudFileJob {

    private final long mFid;

    FileInfoJob(ServiceRequest request, long fid) {
        super(CloudFileService.ACTION_FILE_INFO, request);
        mFid = fid;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        String path = store.pathOf(mFid);
        // No local row for the id means the job fails with error -9 and makes no server call.
        if (path == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(CloudFileService.EXTRA_ERROR, -9);
            sendFailed(bundle);
            return;
        }
        GetMetaResponse response = new CloudFileApi(mBduss, mUid).getFileMetas(Collections.singletonList(path));
        // Only the first entry is used; a null or empty info list fails without an error code.
        CloudFile file = response.info == null || response.info.isEmpty() ? null : response.info.get(0);
        if (file == null) {
            sendFailed(null);
            return;
        }
        store.insert(Collections.singletonList(file));
        Bundle bundle = new Bundle();
        bundle.putParcelable(CloudFileService.EXTRA_RESULT, file);
        sendSuccess(bundle);
    }
}
