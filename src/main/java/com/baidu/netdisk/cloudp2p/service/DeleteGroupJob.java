/*
 * Asks the server to dissolve the group and, only when the answer has errno 0, removes it from
 * local storage through GroupStore.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Dissolves a group of the account (EXTRA_GID) and forgets it here.
 */
public class DeleteGroupJob extends CloudP2PJob {

    public DeleteGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DeleteGroupJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        // Without EXTRA_GID, the request goes out for id 0.
        check(api().deleteGroup(gid));
        GroupStore.forget(this, gid);
        return null;
    }
}
