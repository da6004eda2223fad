package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Saves the files of several messages (EXTRA_MSG_IDS) of a chat into a folder (EXTRA_INFO), optionally from a tag (EXTRA_NAME); RESULT is the answer (its task).
 */
public class BatchTransferMsgAndTagJob extends CloudP2PJob {

    public BatchTransferMsgAndTagJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("BatchTransferMsgAndTagJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return call("msg/batchtransfer", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L),
                "msg_ids", json(mIntent.getLongArrayExtra(EXTRA_MSG_IDS)), "path", mIntent.getStringExtra(EXTRA_INFO),
                "tag", mIntent.getStringExtra(EXTRA_NAME));
    }
}
