/*
 * Walks the groups stored for this account and passes each to GroupStore.addConversation, which
 * makes the chat row. The cursor only supplies each group's id and name.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Gives every stored group without a chat row an empty one, so that all groups show in the
 * conversation list.
 */
public class AddGroupEmptyConversationsJob extends CloudP2PJob {

    public AddGroupEmptyConversationsJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("AddGroupEmptyConversationsJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // The projection order matters: index 0 is group_id and index 1 is name, as read in the
        // loop below.
        Cursor cursor = mContext.getContentResolver().query(CloudP2PContract.ConversationUriBuilder.buildGroupsUri(mBduss),
                new String[] {"group_id", "name"}, null, null, null);
        // A null cursor from the resolver ends the job with no work and no result.
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                GroupInfoBean group = new GroupInfoBean();
                group.mGroupId = cursor.getLong(0);
                group.mGroupName = cursor.getString(1);
                GroupStore.addConversation(this, group);
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
