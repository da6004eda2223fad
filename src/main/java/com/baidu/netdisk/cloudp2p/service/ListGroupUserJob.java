/*
 * Fetches one page of a group's members and stores it. refresh is static and takes the job, so any
 * CloudP2PJob can run the same fetch-and-store.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;

/**
 * Fetches the members of a group (EXTRA_GID, from EXTRA_START, at most EXTRA_LIMIT; 0 all) and
 * stores them; RESULT is the answer.
 */
public class ListGroupUserJob extends CloudP2PJob {

    public ListGroupUserJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListGroupUserJob", context, intent, receiver, bduss, uid);
    }

    static GroupListResponse refresh(CloudP2PJob job, long gid, int start, int limit) throws Exception {
        GroupListResponse response = check(job.api().listGroupUsers(gid, start, limit, GroupListResponse.class));
        // start == 0 turns on replace: the first page wipes the stored members before inserting,
        // so members gone from the server disappear, and later pages only add. For example, start
        // 0 limit 50 clears the table then inserts 50, while start 50 only inserts.
        GroupStore.storeMembers(job, gid, response.mMembers, start == 0);
        return response;
    }

    @Override
    protected Bundle request() throws Exception {
        return result(refresh(this, mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L),
                mIntent.getIntExtra(CloudP2PService.EXTRA_START, 0), mIntent.getIntExtra(CloudP2PService.EXTRA_LIMIT, 0)));
    }
}
