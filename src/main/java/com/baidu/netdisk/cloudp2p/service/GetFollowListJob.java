/*
 * Fetches every followed user in pages of 100 and keeps them all in memory. It then sends one
 * batch that first sets is_friend to 0 on every flagged row, then writes the fetched users. Last,
 * it asks the helper to insert the friend guide conversation. It returns null.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.network.parser.MsgOperationBuilder;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;

/**
 * Fetches everyone the account follows and makes the stored follow list the same: users no
 * longer followed lose the flag.
 */
public class GetFollowListJob extends CloudP2PJob {

    private static final int PAGE = 100;

    public GetFollowListJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetFollowListJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        ArrayList<UserInfoBean> follows = new ArrayList<UserInfoBean>();
        // start moves forward by PAGE. An empty page, or a page shorter than PAGE, ends the loop.
        // Example: 230 follows need pages of 100, 100 and 30; exactly 200 needs a third request
        // that comes back empty.
        for (int start = 0; ; start += PAGE) {
            SearchUserResponse page = check(api().getFollowList(start, PAGE));
            if (page.mUserInfo == null || page.mUserInfo.isEmpty()) {
                break;
            }
            follows.addAll(page.mUserInfo);
            if (page.mUserInfo.size() < PAGE) {
                break;
            }
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The clearing update comes before the user operations in the same list, so rows for
        // fetched users are written after it. If follows is empty, every flag is still cleared.
        operations.add(ContentProviderOperation.newUpdate(
                CloudP2PContract.FollowListContract.buildFollowListUri(mBduss))
                .withValue("is_friend", 0).withSelection("is_friend>?", new String[] {"0"}).build());
        operations.addAll(new MsgOperationBuilder(mBduss).buildUserOperations(follows));
        applyBatch(mContext, operations);
        helper().insertFriendGuideConversation(mContext);
        return null;
    }
}
