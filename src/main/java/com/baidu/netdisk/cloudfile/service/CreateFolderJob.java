package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;

/**
 * Makes a folder on the server and adds it to the local table; the new folder comes back as the
 * CloudFile in RESULT.
 */
class CreateFolderJob extends CloudFileJob {

    private final String mPath;

    CreateFolderJob(ServiceRequest request, String path) {
        super(CloudFileService.ACTION_CREATE_FOLDER, request);
        mPath = path;
    }

    @Override
    protected void execute() throws Exception {
        GetMetaResponse response = new CloudFileApi(mBduss, mUid).createFolder(mPath);
        CloudFile folder = response.info == null || response.info.isEmpty() ? null : response.info.get(0);
        if (folder == null) {
            sendFailed(null);
            return;
        }
        new CloudFileStore(mContext, mBduss).insert(java.util.Collections.singletonList(folder));
        Bundle bundle = new Bundle();
        bundle.putParcelable(CloudFileService.EXTRA_RESULT, folder);
        sendSuccess(bundle);
    }
}
