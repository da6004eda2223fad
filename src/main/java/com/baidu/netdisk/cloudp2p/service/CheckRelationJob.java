package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;

/**
 * Reads how the account relates to a user (EXTRA_UK) and stores it; RESULT is the follow flag
 * (0 none, 1 followed, 2 friends).
 */
public class CheckRelationJob extends CloudP2PJob {

    public CheckRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CheckRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        SearchUserResponse response = GetUserInfoJob.fetch(this,
                new long[] {mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L)});
        Bundle bundle = new Bundle();
        bundle.putInt(CloudP2PService.RESULT, response.mUserInfo == null || response.mUserInfo.isEmpty() ? 0
                : response.mUserInfo.get(0).mFollowFlag);
        return bundle;
    }
}
