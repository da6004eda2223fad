/*
 * Fetches the blacklist in one request and turns its users into provider operations with
 * MsgOperationBuilder, keyed by this bduss. It applies them as one batch and returns the response
 * as the result.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.parser.MsgOperationBuilder;

/**
 * Fetches the users the account blocked and stores them; RESULT is the answer.
 */
public class ListBlackRelationJob extends CloudP2PJob {

    public ListBlackRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListBlackRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        SearchUserResponse response = check(api().listBlacklist());
        // Storing happens only after check returns, so if check throws, nothing is written.
        applyBatch(mContext, new MsgOperationBuilder(mBduss).buildUserOperations(response.mUserInfo));
        return result(response);
    }
}
