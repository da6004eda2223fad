package com.baidu.netdisk.cloudfile.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.cloudimage.ui.story.CloudImageDeleteBroadcastReceiver;
import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.FileManagerApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes files on the server (they go to the recycle bin) and drops them and what was below them
 * from the local table. Refused while the file list is being refreshed (RESULT names the diff).
 * When some files could not be deleted, the receiver gets 2 with the first errno and their number.
 */
class DeleteFilesJob extends CloudFileJob {

    private final ArrayList<String> mPaths;

    DeleteFilesJob(ServiceRequest request, ArrayList<String> paths) {
        super(CloudFileService.ACTION_DELETE, request);
        mPaths = paths;
    }

    @Override
    protected void execute() throws Exception {
        if (CloudFileService.refuseWhileRefreshing(mResultReceiver)) {
            return;
        }
        FileManagerResult result = new FileManagerApi(mBduss, mUid).deleteFiles(mPaths);
        List<String> deleted = new ArrayList<String>();
        int firstError = 0;
        int failed = 0;
        if (result.info != null) {
            for (FileManagerResult.Info info : result.info) {
                if (info.errno == 0) {
                    deleted.add(info.path);
                } else {
                    failed++;
                    if (firstError == 0) {
                        firstError = info.errno;
                    }
                }
            }
        }
        new CloudFileStore(mContext, mBduss).remove(deleted);
        // the image store drops them too (CloudImageDeleteBroadcastReceiver)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent(CloudImageDeleteBroadcastReceiver.ACTION_CLOUD_FILES_DELETED)
                        .putStringArrayListExtra(CloudImageDeleteBroadcastReceiver.EXTRA_PATHS, new ArrayList<String>(deleted)));
        if (failed == 0) {
            sendSuccess(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(CloudFileService.EXTRA_ERROR, firstError);
            bundle.putInt(CloudFileService.EXTRA_FILE_MANAGER_NUMBERS, failed);
            sendFailed(bundle);
        }
    }
}
