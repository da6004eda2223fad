package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the files of several messages (EXTRA_MSG_IDS) of a chat at once; RESULT is the answer.
 */
public class BatchListMsgFilesJob extends CloudP2PJob {

    public BatchListMsgFilesJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("BatchListMsgFilesJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return call("msg/batchfiles", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L),
                "msg_ids", json(mIntent.getLongArrayExtra(EXTRA_MSG_IDS)));
    }
}
