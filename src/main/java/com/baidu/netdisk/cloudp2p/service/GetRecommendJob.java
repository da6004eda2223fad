/*
 * store is static and takes the job, so it runs with that job's account and context. It fetches
 * recommendations of a type, inserts one row per user in one batch, and then asks the helper to
 * insert the recommend page tip. request uses the type "normal" and ignores the count.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;

/**
 * Fetches the users the server recommends to follow and stores them; the conversation list then
 * has its recommendations row.
 */
public class GetRecommendJob extends CloudP2PJob {

    public GetRecommendJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetRecommendJob", context, intent, receiver, bduss, uid);
    }

    /**
     * Stores recommendations of a kind; returns how many came.
     */
    static int store(CloudP2PJob job, String type) throws Exception {
        SearchUserResponse response = check(job.api().getRecommends(type));
        // An empty or missing list returns 0 and writes neither rows nor the tip.
        if (response.mUserInfo == null || response.mUserInfo.isEmpty()) {
            return 0;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (UserInfoBean user : response.mUserInfo) {
            // ctime is read once per user, so rows in one batch can differ by a few milliseconds.
            // The user's intro is stored as reason.
            operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ConversationMessagesContract.getUnreadRecommendUri(job.mBduss))
                    .withValue("uk", user.mUK)
                    .withValue("uname", user.getName())
                    .withValue("avatar_url", user.mAvatarUrl)
                    .withValue("reason", user.mIntro)
                    .withValue("ctime", System.currentTimeMillis())
                    .build());
        }
        job.applyBatch(job.mContext, operations);
        // The tip is inserted only after the rows have been written.
        job.helper().insertRecommendPageTip(job.mContext);
        return response.mUserInfo.size();
    }

    @Override
    protected Bundle request() throws Exception {
        // The count is discarded, and the receiver is given a null bundle.
        store(this, "normal");
        return null;
    }
}
