package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Adds a notice of this device into a chat (a user's or a group's), shown in the middle of it;
 * it is not sent.
 */
public class SendSystemMessageJob extends CloudP2PJob {

    public SendSystemMessageJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SendSystemMessageJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long id = mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L);
        String text = mIntent.getStringExtra(EXTRA_MSG);
        // Type 4 is a group: the helper's people-named insert writes the group tables, the
        // group-named one the one-to-one tables (see CloudP2PProviderHelper).
        if (mIntent.getIntExtra(EXTRA_TYPE_SEND, 3) == 4) {
            helper().insertPeopleMessageWithType(mContext.getContentResolver(), id, text, null, 0, "", "", 20, false);
        } else {
            helper().insertGroupMessage(mContext.getContentResolver(), id, mIntent.getStringExtra(EXTRA_CONVERSATION_NAME),
                    mIntent.getStringExtra(EXTRA_CONVERSATION_AVATAR), text, null, 0, "", "", 20);
        }
        return null;
    }
}
