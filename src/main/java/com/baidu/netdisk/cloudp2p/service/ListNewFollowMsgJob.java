/*
 * Fetches the new-follow list once and writes each entry as one insert into this bduss's
 * new-friend table, applied as a single batch. It then has the provider helper insert the
 * new-follow message row. Nothing is returned to the receiver.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.NewFollowListResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;

/**
 * Fetches the friend requests and follows of the account and stores them; the conversation list
 * then has its "new friends" row.
 */
public class ListNewFollowMsgJob extends CloudP2PJob {

    public ListNewFollowMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListNewFollowMsgJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        NewFollowListResponse response = check(api().listNewFollows(NewFollowListResponse.class));
        // A null or empty list returns early: no rows are written and no new-follow message is
        // inserted.
        if (response.mList == null || response.mList.isEmpty()) {
            return null;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (NewFollowListResponse.NewFollow follow : response.mList) {
            // Each entry maps field by field; mType and mStatus go into newfriend_type and
            // newfriend_status as the server sent them.
            operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(mBduss))
                    .withValue("uk", follow.mUk)
                    .withValue("uname", follow.mUName)
                    .withValue("remark", follow.mRemark)
                    .withValue("avatar_url", follow.mAvatarUrl)
                    .withValue("newfriend_type", follow.mType)
                    .withValue("newfriend_status", follow.mStatus)
                    .withValue("msg_content", follow.mMsg)
                    .withValue("msg_id", follow.mMsgId)
                    .withValue("ctime", follow.mCTime)
                    .build());
        }
        applyBatch(mContext, operations);
        // Runs only after applyBatch, so the message row is added once the entries are stored; if
        // applyBatch throws, it is skipped.
        helper().insertNewFollowMessage(mContext);
        return null;
    }
}
