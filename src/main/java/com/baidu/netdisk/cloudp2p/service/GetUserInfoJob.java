/*
 * fetch is shared with GetUserInfoWapJob. It turns a uk array into JSON array text, asks for user
 * info, writes the users in one batch built by MsgOperationBuilder, and returns the response.
 * request wraps it with result.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.parser.MsgOperationBuilder;

import org.json.JSONArray;

/**
 * Fetches users (EXTRA_UKS) as the account sees them and stores them; RESULT is the answer.
 */
public class GetUserInfoJob extends CloudP2PJob {

    public GetUserInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetUserInfoJob", context, intent, receiver, bduss, uid);
    }

    static SearchUserResponse fetch(CloudP2PJob job, long[] uks) throws Exception {
        JSONArray array = new JSONArray();
        // A null array sends "[]" instead of failing. For example, {7, 9} becomes [7,9].
        if (uks != null) {
            for (long uk : uks) {
                array.put(uk);
            }
        }
        SearchUserResponse response = check(job.api().getUserInfo(array.toString()));
        // Users are stored before the response is returned.
        job.applyBatch(job.mContext, new MsgOperationBuilder(job.mBduss).buildUserOperations(response.mUserInfo));
        return response;
    }

    @Override
    protected Bundle request() throws Exception {
        return result(fetch(this, mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS)));
    }
}
