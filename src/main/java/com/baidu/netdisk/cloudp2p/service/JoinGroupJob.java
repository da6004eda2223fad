package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.JoinGroupResponse;

import java.util.Collections;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Reads (EXTRA_QUERY_ONLY) or joins the group of an invitation (QR code, link, search). A joined
 * group and its chat are stored. RESULT is the answer, also on failure (112 expired, 113 bad
 * signature, 2102 no such group, 2107 closed, 2119 full).
 */
public class JoinGroupJob extends CloudP2PJob {

    public JoinGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("JoinGroupJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        boolean queryOnly = mIntent.getBooleanExtra(EXTRA_QUERY_ONLY, false);
        JoinGroupResponse response = check(api().joinGroup(mIntent.getLongExtra(EXTRA_GID, 0L),
                mIntent.getLongExtra(EXTRA_INVITE_UK, 0L), mIntent.getLongExtra(EXTRA_INVITE_TIME, 0L),
                mIntent.getStringExtra(EXTRA_SIGN), mIntent.getIntExtra(EXTRA_FROM, 0), queryOnly,
                JoinGroupResponse.class));
        if (!queryOnly && response.mGroupInfo != null) {
            GroupStore.storeGroups(this, Collections.singletonList(response.mGroupInfo));
            GroupStore.addConversation(this, response.mGroupInfo);
        }
        return result(response);
    }
}
