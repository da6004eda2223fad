/*
 * Turns server group data into content-provider writes for the account whose bduss comes from the
 * passed job. storeGroups and storeMembers collect their operations and hand them to the job's
 * applyBatch in one call each. addConversation and forget call the ContentResolver directly, one
 * statement at a time. The class keeps no state between calls.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.GroupListResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores groups and their members the server sent.
 */
final class GroupStore {

    private GroupStore() {
    }

    /**
     * Builds one insert into this account's groups table, copying the group fields column by
     * column; mMaxCount goes into people_limit.
     */
    private static ContentProviderOperation group(String bduss, GroupInfoBean group) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                CloudP2PContract.ConversationUriBuilder.buildGroupsUri(bduss))
                .withValue("group_id", group.mGroupId)
                .withValue("name", group.mGroupName)
                .withValue("ctime", group.mCTime)
                .withValue("create_uk", group.mCreateUk)
                .withValue("is_save_to_contacts", group.mIsSaveToContacts)
                .withValue("is_ignore_notify", group.mIsIgnoreNotify)
                .withValue("people_limit", group.mMaxCount)
                .withValue("desc", group.mGroupDesc)
                .withValue("invite_status", group.mInviteStatus)
                .withValue("group_number", group.mGroupNumber)
                .withValue("search_status", group.mSearchStatus);
        // At most four photos become avatar_part1_url to avatar_part4_url, and the first is also
        // avatar_url. With six photos, parts 1 to 4 are set and photos 5 and 6 are dropped. With a
        // null or empty list, no avatar column is set.
        if (group.mPhotoInfo != null) {
            for (int i = 0; i < group.mPhotoInfo.size() && i < 4; i++) {
                builder.withValue("avatar_part" + (i + 1) + "_url", group.mPhotoInfo.get(i).mPhoto);
                if (i == 0) {
                    builder.withValue("avatar_url", group.mPhotoInfo.get(i).mPhoto);
                }
            }
        }
        return builder.build();
    }

    /**
     * The groups, and the names of their chats in the conversation list.
     */
    static void storeGroups(CloudP2PJob job, List<GroupInfoBean> groups) {
        // Null or empty input returns before any operation is built, so applyBatch is not called.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (GroupInfoBean group : groups) {
            operations.add(group(job.mBduss, group));
            // A named group also renames its chat row, matched on conversation_type 1 and the
            // group id. The rename is queued right after that group's insert.
            if (!TextUtils.isEmpty(group.mGroupName)) {
                operations.add(ContentProviderOperation.newUpdate(
                        CloudP2PContract.ConversationContract.buildConversationsUri(job.mBduss))
                        .withValue("conversation_name", group.mGroupName)
                        .withSelection("conversation_type=1 AND group_id_conversation_uk=?",
                                new String[] {String.valueOf(group.mGroupId)})
                        .build());
            }
        }
        // Three named groups make six operations, sent in this one applyBatch call.
        job.applyBatch(job.mContext, operations);
    }

    /**
     * The members of a group; with replace the stored ones that are not listed go.
     */
    static void storeMembers(CloudP2PJob job, long gid, List<GroupListResponse.Member> members, boolean replace) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // With replace, a delete of the group's whole member table is queued first. The inserts
        // that follow run after it in the same batch, so they survive. With replace and a null
        // list, the group is left with no stored members.
        if (replace) {
            operations.add(ContentProviderOperation.newDelete(
                    CloudP2PContract.GroupMemberContract.buildGroupMembersUri(gid, job.mBduss)).build());
        }
        if (members != null) {
            for (GroupListResponse.Member member : members) {
                // The display name is the group card, or uname when the card is null or empty.
                operations.add(ContentProviderOperation.newInsert(
                        CloudP2PContract.GroupMemberContract.buildGroupMembersUri(gid, job.mBduss))
                        .withValue("uk", member.mUk)
                        .withValue("uname", member.mUName)
                        .withValue("name", TextUtils.isEmpty(member.mCard) ? member.mUName : member.mCard)
                        .withValue("avatar_url", member.mAvatarUrl)
                        .withValue("role", member.mRole)
                        .withValue("ctime", member.mCTime)
                        .build());
            }
        }
        job.applyBatch(job.mContext, operations);
    }

    /**
     * A chat row for a group the account just made or joined, so that it shows in the list.
     */
    static void addConversation(CloudP2PJob job, GroupInfoBean group) {
        // conversation_type 1 is the value the group selections in this class match on, and ctime
        // is the local clock in milliseconds.
        ContentValues values = new ContentValues();
        values.put("group_id_conversation_uk", group.mGroupId);
        values.put("conversation_type", 1);
        values.put("msg_type", 1);
        values.put("conversation_name", group.mGroupName);
        values.put("ctime", System.currentTimeMillis());
        values.put("send_state", 1);
        // The CONFLICT query parameter rides on the URI for the provider to read; this code does
        // not interpret its value.
        job.mContext.getContentResolver().insert(
                CloudP2PContract.ConversationContract.buildConversationsUri(job.mBduss).buildUpon()
                        .appendQueryParameter("CONFLICT", "4").build(), values);
    }

    /**
     * Forgets a group the account left: its row, members, messages and chat.
     */
    static void forget(CloudP2PJob job, long gid) {
        // Four separate deletes rather than a batch, in this order: the group row, every member
        // and message row under this group's URIs, then the type 1 chat row. If one throws, the
        // earlier ones stay done.
        String[] args = {String.valueOf(gid)};
        job.mContext.getContentResolver().delete(CloudP2PContract.ConversationUriBuilder.buildGroupsUri(job.mBduss),
                "group_id=?", args);
        job.mContext.getContentResolver().delete(
                CloudP2PContract.GroupMemberContract.buildGroupMembersUri(gid, job.mBduss), null, null);
        job.mContext.getContentResolver().delete(
                CloudP2PContract.ConversationContract2.buildMessagesUri(gid, job.mBduss), null, null);
        job.mContext.getContentResolver().delete(
                CloudP2PContract.ConversationContract.buildConversationsUri(job.mBduss),
                "conversation_type=1 AND group_id_conversation_uk=?", args);
    }
}
