/*
 * Sends one tag/move request through call and returns its bundle; nothing is stored locally.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Moves messages (EXTRA_MSG_IDS) of a tag (EXTRA_INFO) into another tag (EXTRA_DESC).
 */
public class MoveTagAndMsgJob extends CloudP2PJob {

    public MoveTagAndMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("MoveTagAndMsgJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // json turns the message ids into the msg_ids value; the source tag comes from EXTRA_INFO
        // and the target tag from EXTRA_DESC.
        return call("tag/move", "tag_id", mIntent.getStringExtra(EXTRA_INFO),
                "msg_ids", json(mIntent.getLongArrayExtra(EXTRA_MSG_IDS)), "to_tag_id", mIntent.getStringExtra(EXTRA_DESC));
    }
}
