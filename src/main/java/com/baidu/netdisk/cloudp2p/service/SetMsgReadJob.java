/*
 * Passes the chat type, chat id and message id from the intent straight to setMessagesRead and
 * checks the reply; no local row is changed here.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_MSG_ID;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_TO_UK_OR_GID;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_TYPE_SEND;

/**
 * Tells the server the messages of a chat (up to a message, or all) are read.
 */
public class SetMsgReadJob extends CloudP2PJob {

    public SetMsgReadJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SetMsgReadJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Missing extras fall back to type 3 and to 0 for both the chat id and the message id.
        check(api().setMessagesRead(mIntent.getIntExtra(EXTRA_TYPE_SEND, 3),
                mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L), mIntent.getLongExtra(EXTRA_MSG_ID, 0L)));
        return null;
    }
}
