package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Deletes messages (EXTRA_MSG_IDS) of a chat and marks the rest of it read; nobody waits for the
 * answer.
 */
public class DeleteAndSetMsgReadJob extends CloudP2PJob {

    public DeleteAndSetMsgReadJob(Context context, Intent intent, String bduss, String uid) {
        super("DeleteAndSetMsgReadJob", context, intent, null, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        int type = mIntent.getIntExtra(CloudP2PService.EXTRA_TYPE_SEND, 3);
        long id = mIntent.getLongExtra(CloudP2PService.EXTRA_TO_UK_OR_GID, 0L);
        MessageDeleter.delete(this, type, id, mIntent.getLongArrayExtra(CloudP2PService.EXTRA_MSG_IDS));
        check(api().setMessagesRead(type, id, 0L));
        return null;
    }
}
