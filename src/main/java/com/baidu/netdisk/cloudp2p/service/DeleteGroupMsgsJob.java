package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Deletes messages of a group (EXTRA_GID, EXTRA_MSG_IDS) for the account, on the server and here.
 */
public class DeleteGroupMsgsJob extends CloudP2PJob {

    public DeleteGroupMsgsJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DeleteGroupMsgsJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        long[] msgIds = mIntent.getLongArrayExtra(CloudP2PService.EXTRA_MSG_IDS);
        MessageDeleter.delete(this, 4, gid, msgIds);
        return null;
    }
}
