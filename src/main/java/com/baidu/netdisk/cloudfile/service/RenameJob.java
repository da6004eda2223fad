/*
 * Refuses to work while a refresh runs, then renames on the server with ONDUP_FAIL. On success it
 * drops the old path from the local store and lists the parent folder again, synchronously on this
 * thread. The receiver gets the server's resulting path from info.to rather than a path built
 * locally, and the new name is derived from that path.
 */
package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.FileManagerApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;

import java.util.Collections;

/**
 * Renames a file on the server and lists its folder again. The result carries the old path, the
 * new path and the new name (rename_oldPath, rename_newPath, rename_newFileName); a name already
 * taken fails with the server's errno.
 */
class RenameJob extends CloudFileJob {

    private final String mPath;

    private final String mNewName;

    RenameJob(ServiceRequest request, String path, String newName) {
        super(CloudFileService.ACTION_RENAME, request);
        mPath = path;
        mNewName = newName;
    }

    @Override
    protected void execute() throws Exception {
        if (CloudFileService.refuseWhileRefreshing(mResultReceiver)) {
            return;
        }
        FileManagerResult result = new FileManagerApi(mBduss, mUid).renameFile(mPath, mNewName,
                FileManagerApi.ONDUP_FAIL);
        // Only the first entry of info is read. A null or empty list makes info null, and the
        // failure then reports the top-level errno instead.
        FileManagerResult.Info info = result.info == null || result.info.isEmpty() ? null : result.info.get(0);
        if (info == null || info.errno != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(CloudFileService.EXTRA_ERROR, info == null ? result.errno : info.errno);
            sendFailed(bundle);
            return;
        }
        // The parent comes from the old path, which is also the folder that holds the renamed
        // file.
        String parent = CloudFileStore.parentOf(mPath);
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        store.remove(Collections.singletonList(mPath));
        new ListDirectoryJob(new ServiceRequest(mContext, null, mUid, mBduss), parent).execute();
        Bundle bundle = new Bundle();
        bundle.putString("rename_oldPath", mPath);
        bundle.putString("rename_newPath", info.to);
        bundle.putString("rename_newFileName", CloudFileStore.nameOf(info.to));
        sendSuccess(bundle);
    }
}
