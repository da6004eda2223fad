package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Asks for the share of files (EXTRA_FSIDS) of a message, to browse a folder in it; RESULT is the answer.
 */
public class GetMessageFileShareInfoJob extends CloudP2PJob {

    public GetMessageFileShareInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetMessageFileShareInfoJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return call("share/fileshareinfo", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L),
                "msg_id", mIntent.getLongExtra(EXTRA_MSG_ID, 0L), "fsids", json(mIntent.getLongArrayExtra(EXTRA_FSIDS)));
    }
}
