/*
 * A running delete makes the job return at once, touching neither the server nor the table.
 * Otherwise it pages through the server listing sorted by name and collects every page. The whole
 * list then goes to replaceChildren in one call, so an exception mid-way leaves the table
 * unchanged.
 */
package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;

import java.util.ArrayList;

/**
 * Fetches a folder's children from the server and makes the local table show exactly them.
 * While files are being deleted the listing waits: the receiver gets 3 with RESULT naming the
 * delete.
 */
class ListDirectoryJob extends CloudFileJob {

    /**
     * Upper bound per request; start moves by the count actually returned, so 2300 children are
     * fetched at starts 0, 1000 and 2000.
     */
    private static final int PAGE = 1000;

    private final String mPath;

    ListDirectoryJob(ServiceRequest request, String path) {
        super(CloudFileService.ACTION_LIST_DIRECTORY, request);
        mPath = path;
    }

    @Override
    protected void execute() throws Exception {
        if (CloudFileService.isRunning(CloudFileService.ACTION_DELETE)) {
            Bundle bundle = new Bundle();
            bundle.putString(CloudFileService.EXTRA_RESULT, CloudFileService.ACTION_DELETE);
            if (mResultReceiver != null) {
                mResultReceiver.send(3, bundle);
            }
            return;
        }
        String dir = normalize(mPath);
        CloudFileApi api = new CloudFileApi(mBduss, mUid);
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        int start = 0;
        while (true) {
            CloudFileListResponse response = api.list(dir, "name", false, start, PAGE);
            if (response.list != null) {
                files.addAll(response.list);
            }
            // An empty page ends the loop even when hasMore is 1, so the loop cannot spin forever.
            if (response.hasMore != 1 || response.list == null || response.list.isEmpty()) {
                break;
            }
            start += response.list.size();
        }
        new CloudFileStore(mContext, mBduss).replaceChildren(dir, files);
        sendSuccess(null);
    }

    /**
     * Null or empty becomes "/", and trailing slashes are stripped while the root stays: "/a//"
     * gives "/a" and "///" gives "/". MoveCopyJob uses this too, so keys match replaceChildren's.
     */
    static String normalize(String path) {
        if (path == null || path.length() == 0) {
            return "/";
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
