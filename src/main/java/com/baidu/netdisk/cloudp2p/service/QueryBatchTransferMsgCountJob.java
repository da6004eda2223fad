package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Asks how many messages of a tag (EXTRA_INFO) a batch save would take; RESULT is the answer.
 */
public class QueryBatchTransferMsgCountJob extends CloudP2PJob {

    public QueryBatchTransferMsgCountJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("QueryBatchTransferMsgCountJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return call("tag/batchtransfer/count", "tag_id", mIntent.getStringExtra(EXTRA_INFO));
    }
}
