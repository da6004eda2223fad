/*
 * The static add holds the work, taking the job whose api and store it uses. request only pulls
 * the gid and uks from the intent and delegates to it.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;

import org.json.JSONArray;

/**
 * Adds users (EXTRA_UKS) to a group (EXTRA_GID); the members the server then lists are stored.
 */
public class AddGroupUserJob extends CloudP2PJob {

    public AddGroupUserJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AddGroupUserJob", context, intent, receiver, bduss, uid);
    }

    /**
     * The uks are sent as a JSON array: null sends "[]" and {5, 9} sends "[5,9]". This always
     * returns null, so the receiver gets no RESULT.
     */
    static Bundle add(CloudP2PJob job, long gid, long[] uks) throws Exception {
        JSONArray array = new JSONArray();
        if (uks != null) {
            for (long uk : uks) {
                array.put(uk);
            }
        }
        GroupListResponse response = check(job.api().addGroupUsers(gid, array.toString(), GroupListResponse.class));
        // Members are stored only when the response lists them; an answer without a member list
        // changes nothing locally.
        if (response.mMembers != null) {
            GroupStore.storeMembers(job, gid, response.mMembers, true);
        }
        return null;
    }

    @Override
    protected Bundle request() throws Exception {
        return add(this, mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L),
                mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS));
    }
}
