/*
 * Sends one tag/remove request through call with the tag id and the message ids, and returns its
 * bundle; nothing is stored locally.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Removes messages (EXTRA_MSG_IDS) from a tag (EXTRA_INFO), or the tag when none are given.
 */
public class RemoveTagAndMsgJob extends CloudP2PJob {

    public RemoveTagAndMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("RemoveTagAndMsgJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // A missing EXTRA_MSG_IDS reaches json as null.
        return call("tag/remove", "tag_id", mIntent.getStringExtra(EXTRA_INFO),
                "msg_ids", json(mIntent.getLongArrayExtra(EXTRA_MSG_IDS)));
    }
}
