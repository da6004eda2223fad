/*
 * Sends one msg/batchtransfer/status request through call with the task id and returns call's
 * bundle; nothing is stored.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Asks how far a batch save (task EXTRA_INFO) is; RESULT is the answer.
 */
public class QueryBatchTransferStatusJob extends CloudP2PJob {

    public QueryBatchTransferStatusJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("QueryBatchTransferStatusJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // The task id is read from EXTRA_INFO; if it is missing, null is passed.
        return call("msg/batchtransfer/status", "task_id", mIntent.getStringExtra(EXTRA_INFO));
    }
}
