package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * A member invites users (EXTRA_UKS) into a group (EXTRA_GID) whose members may invite; they join
 * as AddGroupUserJob adds them.
 */
public class InviteUserToGroupJob extends CloudP2PJob {

    public InviteUserToGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("InviteUserToGroupJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return AddGroupUserJob.add(this, mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L),
                mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS));
    }
}
