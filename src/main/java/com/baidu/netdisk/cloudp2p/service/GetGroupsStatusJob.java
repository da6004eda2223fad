/*
 * Reads every stored group id and sends them as one JSON array to the status request. The groups
 * in the answer are taken as the ones still joined. Each stored id missing from the answer is
 * forgotten through GroupStore, and then the returned groups are stored.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks which of the stored groups the account is still in; the others (dissolved, or it was
 * removed) are forgotten.
 */
public class GetGroupsStatusJob extends CloudP2PJob {

    public GetGroupsStatusJob(Context context, ResultReceiver receiver, String bduss, String uid) {
        super("GetGroupsStatusJob", context, null, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        JSONArray gids = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(CloudP2PContract.ConversationUriBuilder.buildGroupsUri(mBduss),
                new String[] {"group_id"}, null, null, null);
        // A null cursor leaves gids empty, so the job returns below without making a request.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    gids.put(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (gids.length() == 0) {
            return NO_RESULT;
        }
        GroupListResponse response = check(api().getGroupsStatus(gids.toString(), GroupListResponse.class));
        Set<Long> in = new HashSet<Long>();
        // A null mGroups leaves in empty, so every stored group is forgotten. Example: stored
        // [1,2,3] and answer [1,3] means 2 is forgotten.
        if (response.mGroups != null) {
            for (GroupInfoBean group : response.mGroups) {
                in.add(group.mGroupId);
            }
        }
        for (int i = 0; i < gids.length(); i++) {
            if (!in.contains(gids.getLong(i))) {
                GroupStore.forget(this, gids.getLong(i));
            }
        }
        // Called after all the removals, so the returned groups are written last.
        GroupStore.storeGroups(this, response.mGroups);
        return NO_RESULT;
    }
}
