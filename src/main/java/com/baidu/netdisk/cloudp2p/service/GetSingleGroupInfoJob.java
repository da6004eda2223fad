/*
 * refresh is static so other jobs can fetch and store a group with their own account;
 * GetGroupInfoJob calls it. request wraps the response with result.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;

/**
 * Fetches one group (EXTRA_GID) and stores it; RESULT is the answer.
 */
public class GetSingleGroupInfoJob extends CloudP2PJob {

    public GetSingleGroupInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetSingleGroupInfoJob", context, intent, receiver, bduss, uid);
    }

    static GroupListResponse refresh(CloudP2PJob job, long gid) throws Exception {
        GroupListResponse response = check(job.api().getGroupInfo(gid, GroupListResponse.class));
        // The groups are stored before returning, so the caller gets a response that has already
        // been written.
        GroupStore.storeGroups(job, response.mGroups);
        return response;
    }

    @Override
    protected Bundle request() throws Exception {
        // A missing EXTRA_GID gives group id 0.
        return result(refresh(this, mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L)));
    }
}
