package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the files of a message of a group (EXTRA_GID, EXTRA_MSG_ID), or of a folder in it (EXTRA_INFO); RESULT is the answer.
 */
public class ListGroupShareFileJob extends CloudP2PJob {

    public ListGroupShareFileJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListGroupShareFileJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return call("group/sharefiles", "gid", mIntent.getLongExtra(EXTRA_GID, 0L),
                "msg_id", mIntent.getLongExtra(EXTRA_MSG_ID, 0L), "dir", mIntent.getStringExtra(EXTRA_INFO),
                "start", mIntent.getIntExtra(EXTRA_START, 0), "limit", mIntent.getIntExtra(EXTRA_LIMIT, 100));
    }
}
