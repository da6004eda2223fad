package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.AccountSwitchResponse;

/**
 * Reads how a user (EXTRA_UK; 0 the account) lets others add them: status 0 freely, 1 with a
 * message, 2 by answering the question. RESULT is the answer.
 */
public class GetNewFriendVerificationJob extends CloudP2PJob {

    public GetNewFriendVerificationJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("GetNewFriendVerificationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        AccountSwitchResponse response = check(api().getFriendVerification(
                mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L), AccountSwitchResponse.class));
        Bundle bundle = new Bundle();
        bundle.putLong(CloudP2PService.RESULT, response.mStatus);
        bundle.putString(CloudP2PService.EXTRA_INFO, response.mQuestion);
        return bundle;
    }
}
