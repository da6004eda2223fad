package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Sets how others add the account (EXTRA_INFO: 0 freely, 1 with a message, 2 by answering the
 * question EXTRA_NAME with EXTRA_DESC).
 */
public class SetNewFriendVerificationJob extends CloudP2PJob {

    public SetNewFriendVerificationJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("SetNewFriendVerificationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        check(api().setFriendVerification(mIntent.getIntExtra(CloudP2PService.EXTRA_INFO, 0),
                mIntent.getStringExtra(CloudP2PService.EXTRA_NAME), mIntent.getStringExtra(CloudP2PService.EXTRA_DESC)));
        return null;
    }
}
