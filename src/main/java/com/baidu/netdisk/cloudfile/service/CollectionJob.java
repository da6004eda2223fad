/*
 * Every operation runs through CloudFileJob's execute hook with its account fields. ADD and REMOVE
 * call the server first and only then mark the given ids locally, so a server exception leaves the
 * local rows as they were. SYNC reads the server's collection list and hands the full set of its
 * ids to the store.
 */
package com.baidu.netdisk.cloudfile.service;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds files to the user's collection, removes them, or (sync) reads the collection from the
 * server; the local rows' collected mark follows.
 */
class CollectionJob extends CloudFileJob {

    /**
     * Any code other than SYNC goes to setCollection, and only ADD passes true, so a code such as
     * 4 acts as a removal.
     */
    static final int ADD = 1;
    static final int REMOVE = 2;
    static final int SYNC = 3;

    private final int mOperation;

    private final List<Long> mIds;

    CollectionJob(ServiceRequest request, int operation, List<Long> ids) {
        super(CloudFileService.ACTION_COLLECTION, request);
        mOperation = operation;
        mIds = ids;
    }

    /**
     * The ids of a JSON array such as "[12,34]".
     */
    static List<Long> parseIds(String ids) {
        // Null gives an empty list; bad JSON gives the ids read before the error, so "[12,\"x\"]"
        // yields [12] and "12" yields [].
        List<Long> result = new ArrayList<Long>();
        if (ids == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(ids);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getLong(i));
            }
        } catch (org.json.JSONException e) {
            return result;
        }
        return result;
    }

    @Override
    protected void execute() throws Exception {
        CloudFileApi api = new CloudFileApi(mBduss, mUid);
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        if (mOperation != SYNC) {
            api.setCollection(mIds, mOperation == ADD);
        }
        if (mOperation == SYNC) {
            CloudFileListResponse response = api.listCollection();
            List<Long> collected = new ArrayList<Long>();
            // A null list counts as an empty collection, and the empty id list still goes to
            // replaceCollected.
            if (response.list != null) {
                for (CloudFile file : response.list) {
                    collected.add(file.id);
                }
            }
            store.replaceCollected(collected);
        } else {
            store.setCollected(mIds, mOperation == ADD);
        }
        sendSuccess(null);
    }
}
