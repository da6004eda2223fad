/*
 * Pulls every group page by page into one list, then compares those ids with the group rows stored
 * for this bduss. Each stored id missing from the list is forgotten along with its members,
 * messages and chat. The fetched groups are then stored in one batch, and nothing is returned to
 * the receiver.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches every group of the account and stores them; groups the account is no longer in are
 * forgotten.
 */
public class ListGroupsJob extends CloudP2PJob {

    private static final int PAGE = 100;

    public ListGroupsJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListGroupsJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        ArrayList<GroupInfoBean> groups = new ArrayList<GroupInfoBean>();
        // Pages start at 0 and step by 100. The loop stops when mHasMore is false or a page brings
        // no groups, so a server that claims more but sends none cannot loop forever. 230 groups
        // take pages of 100, 100 and 30.
        for (int start = 0; ; start += PAGE) {
            GroupListResponse page = check(api().listGroups(start, PAGE, GroupListResponse.class));
            if (page.mGroups != null) {
                groups.addAll(page.mGroups);
            }
            if (!page.mHasMore || page.mGroups == null || page.mGroups.isEmpty()) {
                break;
            }
        }
        Set<Long> current = new HashSet<Long>();
        for (GroupInfoBean group : groups) {
            current.add(group.mGroupId);
        }
        Cursor cursor = mContext.getContentResolver().query(CloudP2PContract.ConversationUriBuilder.buildGroupsUri(mBduss),
                new String[] {"group_id"}, null, null, null);
        // If no page brought any groups, every stored group is forgotten here, and storeGroups
        // then returns without writing.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (!current.contains(cursor.getLong(0))) {
                        GroupStore.forget(this, cursor.getLong(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        GroupStore.storeGroups(this, groups);
        return null;
    }
}
