package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Fetches a group (EXTRA_GID) with its members and stores them; RESULT is the group's answer.
 */
public class GetGroupInfoJob extends CloudP2PJob {

    public GetGroupInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetGroupInfoJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        Bundle bundle = result(GetSingleGroupInfoJob.refresh(this, gid));
        ListGroupUserJob.refresh(this, gid, 0, 0);
        return bundle;
    }
}
