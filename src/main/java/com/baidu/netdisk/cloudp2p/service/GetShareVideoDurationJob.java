/*
 * Reads the chat type, peer, message id and file ids from the intent and sends them to call.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Asks for the duration of video files (EXTRA_FSIDS) of a message; RESULT is the answer.
 */
public class GetShareVideoDurationJob extends CloudP2PJob {

    public GetShareVideoDurationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetShareVideoDurationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Missing extras give type 3, to 0 and msg_id 0. The fsids array is turned into JSON by
        // json before sending. The bundle from call is returned unchanged.
        return call("share/videoduration", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L),
                "msg_id", mIntent.getLongExtra(EXTRA_MSG_ID, 0L), "fsids", json(mIntent.getLongArrayExtra(EXTRA_FSIDS)));
    }
}
