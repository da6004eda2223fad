/*
 * Pages through the server's search under "/", 500 entries at a time, and gathers every page in
 * memory. It then rewrites the account's search table in one batch: a delete of all rows, followed
 * by one insert per file. Nothing is written until the last page has arrived, so an exception on
 * any page leaves the previous results in place.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentProviderOperation;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

import java.util.ArrayList;

/**
 * Searches the drive for names containing a key and stores the results as the search result list
 * (replacing the last search's).
 */
class SearchJob extends CloudFileJob {

    private static final int PAGE = 500;

    private final String mKey;

    SearchJob(ServiceRequest request, String key) {
        super(CloudFileService.ACTION_SEARCH, request);
        mKey = key;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileApi api = new CloudFileApi(mBduss, mUid);
        ArrayList<CloudFile> found = new ArrayList<CloudFile>();
        // Pages count from 1. The loop ends when hasMore is not 1 or a page is null or empty, so a
        // server that reports hasMore with an empty page still stops the loop.
        for (int page = 1; ; page++) {
            CloudFileListResponse response = api.search(mKey, "/", page, PAGE);
            if (response.list != null) {
                found.addAll(response.list);
            }
            if (response.hasMore != 1 || response.list == null || response.list.isEmpty()) {
                break;
            }
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation
                .newDelete(CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(mBduss)).build());
        for (CloudFile file : found) {
            operations.add(ContentProviderOperation
                    .newInsert(CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(mBduss))
                    .withValues(CloudFileStore.values(file)).build());
        }
        new CloudFileStore(mContext, mBduss).apply(operations);
        sendSuccess(null);
    }
}
