/*
 * Merges the given ids with ids looked up from the given paths. It then sets the property on the
 * server and, only if that call returns, in the local rows.
 */
package com.baidu.netdisk.cloudfile.service;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the album type of folders (by their paths or ids) on the server and in the local rows.
 */
class FolderPropertyJob extends CloudFileJob {

    private final List<String> mPaths;

    private final List<Long> mIds;

    private final int mProperty;

    FolderPropertyJob(ServiceRequest request, List<String> paths, List<Long> ids, int property) {
        super(CloudFileService.ACTION_FOLDER_PROPERTY, request);
        mPaths = paths;
        mIds = ids;
        mProperty = property;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        List<Long> ids = new ArrayList<Long>();
        if (mIds != null) {
            ids.addAll(mIds);
        }
        if (mPaths != null) {
            for (String path : mPaths) {
                long fid = store.fidOf(path);
                // A path with no local row gives 0 and is skipped silently. Duplicates stay, so a
                // folder given both by path and by id is sent twice.
                if (fid != 0) {
                    ids.add(fid);
                }
            }
        }
        // With null ids and only unknown paths nothing resolves, and the job fails before any
        // server call.
        if (ids.isEmpty()) {
            sendFailed(null);
            return;
        }
        new CloudFileApi(mBduss, mUid).setFolderProperty(ids, mProperty);
        store.setProperty(ids, mProperty);
        sendSuccess(null);
    }
}
