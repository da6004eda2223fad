/*
 * Sends one group/sharelist request through call, with the group id and paging values as
 * name-value pairs, and returns call's bundle unchanged; nothing is stored.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the messages with files of a group (EXTRA_GID); RESULT is the answer.
 */
public class ListGroupShareJob extends CloudP2PJob {

    public ListGroupShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListGroupShareJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Without extras the request asks from start 0 with a limit of 100, and a missing group id
        // goes as 0.
        return call("group/sharelist", "gid", mIntent.getLongExtra(EXTRA_GID, 0L),
                "start", mIntent.getIntExtra(EXTRA_START, 0), "limit", mIntent.getIntExtra(EXTRA_LIMIT, 100));
    }
}
