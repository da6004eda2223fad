/*
 * Marks new-friend messages read through the local provider helper only; no server call is made,
 * and the job is built without an intent or receiver.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.os.Bundle;

/**
 * Marks the account's new friend requests and follows seen.
 */
public class SetNewFollowStatusJob extends CloudP2PJob {

    public SetNewFollowStatusJob(Context context, String bduss, String uid) {
        super("SetNewFollowStatusJob", context, null, null, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        helper().markNewFriendMessagesRead();
        return null;
    }
}
