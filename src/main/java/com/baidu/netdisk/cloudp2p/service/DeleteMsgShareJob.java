package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Deletes a message with files (EXTRA_MSG_ID) of a chat (EXTRA_TYPE_SEND, EXTRA_TO_UK_OR_GID) for
 * the account, on the server and here.
 */
public class DeleteMsgShareJob extends CloudP2PJob {

    public DeleteMsgShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DeleteMsgShareJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        MessageDeleter.delete(this, mIntent.getIntExtra(CloudP2PService.EXTRA_TYPE_SEND, 3),
                mIntent.getLongExtra(CloudP2PService.EXTRA_TO_UK_OR_GID, 0L),
                new long[] {mIntent.getLongExtra(CloudP2PService.EXTRA_MSG_ID, 0L)});
        return null;
    }
}
