/*
 * Converts pulled chat data into lists of ContentProviderOperation that a caller applies to the
 * cloud p2p provider; nothing is applied here. buildOperations and buildGroupOperations each make
 * one insert per message plus one per file of it. Then, from the newest message per peer or group,
 * they add a latest-time insert and, on forward pulls, a conversation-list insert. Both return a
 * MsgPullResult whose sessionCursor is the largest ctime seen. The user, relation and contact
 * builders share userOperation to write contact rows.
 */
package com.baidu.netdisk.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.network.model.ContactEntry;
import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisk.cloudp2p.network.model.MsgItem;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns what the server sent (messages, groups, users, relations) into the operations that store
 * it in the account's cloud p2p database: the messages and their files, and for the newest
 * message of each chat its row in the conversation list.
 * <p>
 * Server message types: 1 text, 2 files, 3 rich text, 18 and 103 notices. Stored as msg_type of a
 * one-to-one message: 1 text, 0 files, 10 rich text, 18 notice; of a group message: 2 text,
 * 1 files, 9 rich text, 20 notice.
 */
public class MsgOperationBuilder {

    /** the account that sends the system notices */
    private static final long SYSTEM_UK = 282335L;

    /**
     * The bduss given at construction; every uri built by this class is made with it.
     */
    private final String mBduss;

    public MsgOperationBuilder(String bduss) {
        mBduss = bduss;
    }

    /**
     * The server type is cast to int before the switch. Any type not listed, such as 5, is stored
     * as one-to-one text (1).
     */
    static int peopleMessageType(long serverType) {
        switch ((int) serverType) {
            case 2:
                return 0;
            case 3:
                return 10;
            case 18:
            case 103:
                return 18;
            default:
                return 1;
        }
    }

    /**
     * Any group type not listed, such as 5, is stored as group text (2). buildGroupOperations also
     * calls this to spot notices (20) when it writes the conversation summary.
     */
    static int groupMessageType(long serverType) {
        switch ((int) serverType) {
            case 2:
                return 1;
            case 3:
                return 9;
            case 18:
            case 103:
                return 20;
            default:
                return 2;
        }
    }

    /**
     * The text a message shows in the conversation list.
     */
    private static String summary(String msg, MsgRichTextBean richText, List<ShareFileInfoBean> files) {
        // A rich text title wins over files and plain text, even when those are set as well.
        if (richText != null && !TextUtils.isEmpty(richText.mTitle)) {
            return richText.mTitle;
        }
        // With files, the summary is the first file's name. With two or more files the more-files
        // string is appended, so a.jpg and b.jpg give a.jpg followed by that string, while a lone
        // a.jpg gives just a.jpg.
        if (files != null && !files.isEmpty()) {
            String name = files.get(0).mFileName;
            return files.size() > 1 ? name + BaseApplication.getContext().getString(R.string.cloudp2p_more_file)
                    : name;
        }
        // With no title and a null or empty file list, the plain text is used, and it may itself
        // be null.
        return msg;
    }

    /**
     * Fills the columns shared by one-to-one and group message rows; the caller picks msgType and
     * whether the row counts as read.
     */
    private static void putMessage(ContentValues values, long msgId, int msgType, long uk, String uname,
            String avatar, String msg, long ctime, MsgRichTextBean richText, List<ShareFileInfoBean> files,
            boolean read) {
        values.put("msg_id", msgId);
        values.put("msg_type", msgType);
        values.put("uk", uk);
        values.put("uname", uname);
        values.put("avatar_url", avatar);
        values.put("msg_content", msg);
        values.put("ctime", ctime);
        // Every message row built here gets send_state 1, the same value the conversation rows
        // below use.
        values.put("send_state", 1);
        // Callers pass read as true when the account itself sent the message, so only messages
        // from others get status 0.
        values.put("status", read ? 1 : 0);
        // Without rich text these columns are left out of the values entirely rather than written
        // as null.
        if (richText != null) {
            values.put("rich_text_title", richText.mTitle);
            values.put("rich_text_content", richText.mContent);
            values.put("rich_text_thumb_url", richText.mThumbUrl);
            values.put("rich_text_url", richText.mUrl);
            values.put("rich_text_link_type", richText.mLinkType);
        }
        // A null file list counts as zero files; then neither the fsid nor any preview column is
        // written.
        int count = files == null ? 0 : files.size();
        values.put("files_count", count);
        if (count > 0) {
            // Takes the fsid of the first file in list order.
            values.put("min_server_ctime_fsid", files.get(0).mFSId);
            // Writes only as many previews as there are preview columns. Extra files get none, and
            // with fewer files the remaining columns stay unset.
            for (int i = 0; i < count && i < CloudP2PContract.ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS.length; i++) {
                values.put(CloudP2PContract.ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS[i],
                        files.get(i).getFileSmallThumb());
            }
        }
    }

    /**
     * Adds one insert per file to the same messages uri as its message row. Each insert is tied to
     * the message by msg_id and carries the sender and message time; a null list adds nothing.
     */
    private static void addFiles(ArrayList<ContentProviderOperation> operations, Uri messagesUri, long msgId,
            long uk, String uname, long ctime, List<ShareFileInfoBean> files) {
        if (files == null) {
            return;
        }
        for (ShareFileInfoBean file : files) {
            // A file whose mIsdelete is 1 is stored with file_status 4, and any other value gives
            // 0.
            operations.add(ContentProviderOperation.newInsert(messagesUri)
                    .withValue("msg_id", msgId)
                    .withValue("fsid", file.mFSId)
                    .withValue("path", file.mPath)
                    .withValue("server_filename", file.mFileName)
                    .withValue("size", file.mSize)
                    .withValue("is_dir", file.mIsDir)
                    .withValue("md5", file.md5)
                    .withValue("thumbnail_url", file.getFileThumb())
                    .withValue("thumbnail_small_url", file.getFileSmallThumb())
                    .withValue("category", file.mCategory)
                    .withValue("server_ctime", file.mServerCTime)
                    .withValue("server_mtime", file.mServerMTime)
                    .withValue("file_status", file.mIsdelete == 1 ? 4 : 0)
                    .withValue("uk", uk)
                    .withValue("uname", uname)
                    .withValue("ctime", ctime)
                    .build());
        }
    }

    /**
     * The operations storing messages of one-to-one chats; with isForward (new messages) each
     * chat's conversation row gets the newest one and the unread count.
     */
    public MsgPullResult buildOperations(ArrayList<MsgItem> items, long timeStamp, boolean isForward,
            HashMap<Long, Integer> unreadCounts) {
        MsgPullResult result = new MsgPullResult();
        long selfUk = AccountUtils.getInstance().getUk();
        // Holds, per peer, the item with the largest ctime. The LinkedHashMap keeps peers in
        // first-seen order, so the later inserts follow that order.
        Map<Long, MsgItem> newest = new LinkedHashMap<Long, MsgItem>();
        for (MsgItem item : items) {
            // The peer is the other side of the chat: the recipient when the account sent the
            // message, else the sender. With own uk 100, both 100→200 and 200→100 land in peer
            // 200's messages.
            long peer = item.mFromUK == selfUk ? item.mToUK : item.mFromUK;
            Uri messagesUri = CloudP2PContract.ChatMessagesContract.buildMessagesUri(peer, mBduss);
            // A null file list object and a null list inside it are both treated as no files.
            List<ShareFileInfoBean> files = item.mFileList == null ? null : item.mFileList.mShareFiles;
            ContentValues values = new ContentValues();
            putMessage(values, item.mMsgId, peopleMessageType(item.mMsgType), item.mFromUK, item.mFromUName,
                    item.mFromAvatarUrl, item.mMsg, item.mCTime, item.mRichTextBean, files,
                    item.mFromUK == selfUk);
            // is_official is written on one-to-one message rows only; group rows do not get it.
            values.put("is_official", item.mIsOfficial);
            // The message insert goes before its file inserts, so in the batch each message is
            // followed directly by its files.
            result.operations.add(ContentProviderOperation.newInsert(messagesUri).withValues(values).build());
            addFiles(result.operations, messagesUri, item.mMsgId, item.mFromUK, item.mFromUName, item.mCTime, files);
            MsgItem known = newest.get(peer);
            // Strict less-than: when two items have equal ctimes, the one seen first stays the
            // newest.
            if (known == null || known.mCTime < item.mCTime) {
                newest.put(peer, item);
            }
            // sessionCursor starts at 0, so an empty items list returns 0 and no operations.
            result.sessionCursor = Math.max(result.sessionCursor, item.mCTime);
        }
        for (Map.Entry<Long, MsgItem> entry : newest.entrySet()) {
            long peer = entry.getKey();
            MsgItem item = entry.getValue();
            // The latest-time insert is made for every peer, whether or not the pull is forward.
            result.operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ChatMessagesContract.buildUserLatestTimeUri(mBduss))
                    .withValue("uk", peer).withValue("ctime", item.mCTime).build());
            // Backward pulls store message history only and leave the conversation list unchanged.
            if (!isForward) {
                continue;
            }
            List<ShareFileInfoBean> files = item.mFileList == null ? null : item.mFileList.mShareFiles;
            ContentValues values = new ContentValues();
            values.put("group_id_conversation_uk", peer);
            values.put("conversation_type", 0);
            // A conversation with the system-notice account gets msg_type 18; every other peer
            // gets 0.
            values.put("msg_type", peer == SYSTEM_UK ? 18 : 0);
            values.put("msg_content", summary(item.mMsg, item.mRichTextBean, files));
            values.put("ctime", item.mCTime);
            values.put("send_state", 1);
            values.put("files_count", files == null ? 0 : files.size());
            values.put("is_official", item.mIsOfficial);
            values.put("uk", item.mFromUK);
            values.put("uname", item.mFromUName);
            // Name and avatar come from the newest message only when the peer sent it. When the
            // account sent it, the row gets only the session icon, if non-empty, and no name.
            if (item.mFromUK == peer) {
                values.put("conversation_name", item.mFromUName);
                values.put("avatar_url", item.mFromAvatarUrl);
            } else if (!TextUtils.isEmpty(item.sessionIcon)) {
                values.put("avatar_url", item.sessionIcon);
            }
            // The unread count is written only when the map has an entry for this peer; otherwise
            // the column is left out of the insert rather than set to 0.
            Integer unread = unreadCounts == null ? null : unreadCounts.get(peer);
            if (unread != null) {
                values.put("people_message_unread_count", unread);
            }
            result.operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ConversationContract.buildConversationsUri(mBduss)).withValues(values).build());
        }
        return result;
    }

    /**
     * The operations storing group messages; groupInfos (or null) name the groups.
     */
    public MsgPullResult buildGroupOperations(ArrayList<GroupMsgBean> messages, ArrayList<GroupInfoBean> groupInfos,
            long timeStamp, boolean isForward, HashMap<Long, Integer> unreadCounts) {
        MsgPullResult result = new MsgPullResult();
        long selfUk = AccountUtils.getInstance().getUk();
        // Keyed by group id in first-seen order, holding the message with the largest mMsgCTime;
        // on equal times the first one seen stays.
        Map<Long, GroupMsgBean> newest = new LinkedHashMap<Long, GroupMsgBean>();
        for (GroupMsgBean message : messages) {
            Uri messagesUri = CloudP2PContract.ConversationContract2.buildMessagesUri(message.mGroupId, mBduss);
            // An empty message text falls back to systemMsgContent, so system notices still get a
            // body.
            String content = TextUtils.isEmpty(message.mMsgContent) ? message.systemMsgContent : message.mMsgContent;
            ContentValues values = new ContentValues();
            // read is true when the account sent the message; no is_official column is written for
            // group rows.
            putMessage(values, message.mMsgId, groupMessageType(message.mMsgType), message.mUK, message.mUName,
                    message.mAvatarUrl, content, message.mMsgCTime, message.mRichTextBean, message.mShareFiles,
                    message.mUK == selfUk);
            result.operations.add(ContentProviderOperation.newInsert(messagesUri).withValues(values).build());
            addFiles(result.operations, messagesUri, message.mMsgId, message.mUK, message.mUName, message.mMsgCTime,
                    message.mShareFiles);
            GroupMsgBean known = newest.get(message.mGroupId);
            if (known == null || known.mMsgCTime < message.mMsgCTime) {
                newest.put(message.mGroupId, message);
            }
            result.sessionCursor = Math.max(result.sessionCursor, message.mMsgCTime);
        }
        // Indexes the group infos by id. A null list leaves every conversation unnamed, and a
        // repeated id keeps the last info.
        Map<Long, GroupInfoBean> infos = new HashMap<Long, GroupInfoBean>();
        if (groupInfos != null) {
            for (GroupInfoBean info : groupInfos) {
                infos.put(info.mGroupId, info);
            }
        }
        for (Map.Entry<Long, GroupMsgBean> entry : newest.entrySet()) {
            long gid = entry.getKey();
            GroupMsgBean message = entry.getValue();
            result.operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ConversationContract2.buildGroupLatestTimeUri(mBduss))
                    .withValue("group_id", gid).withValue("ctime", message.mMsgCTime).build());
            if (!isForward) {
                continue;
            }
            String content = TextUtils.isEmpty(message.mMsgContent) ? message.systemMsgContent : message.mMsgContent;
            String summary = summary(content, message.mRichTextBean, message.mShareFiles);
            ContentValues values = new ContentValues();
            values.put("group_id_conversation_uk", gid);
            values.put("conversation_type", 1);
            // Group conversation rows always get msg_type 1, whatever type the message has.
            values.put("msg_type", 1);
            // The sender's name is put before the summary unless it is empty or the message is a
            // notice (stored type 20). With uname kite and summary a.jpg this gives "kite: a.jpg",
            // while a notice shows just its summary.
            values.put("msg_content", TextUtils.isEmpty(message.mUName) || groupMessageType(message.mMsgType) == 20
                    ? summary : message.mUName + ": " + summary);
            values.put("ctime", message.mMsgCTime);
            values.put("send_state", 1);
            values.put("files_count", message.mShareFiles == null ? 0 : message.mShareFiles.size());
            values.put("uk", message.mUK);
            values.put("uname", message.mUName);
            // Without an info for this group, the name column is left out of the insert.
            GroupInfoBean info = infos.get(gid);
            if (info != null) {
                values.put("conversation_name", info.mGroupName);
            }
            // The unread count is written only when unreadCounts has this group id; a null map or
            // a missing id leaves the column out.
            Integer unread = unreadCounts == null ? null : unreadCounts.get(gid);
            if (unread != null) {
                values.put("group_message_unread_count", unread);
            }
            result.operations.add(ContentProviderOperation.newInsert(
                    CloudP2PContract.ConversationContract.buildConversationsUri(mBduss)).withValues(values).build());
        }
        return result;
    }

    /**
     * Makes one contact insert per user, storing mFollowFlag as is_friend and mBlackFlag as
     * is_black; the type, input and is_delete fields are not stored.
     */
    private ContentProviderOperation userOperation(UserInfoBean user) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss))
                .withValue("uk", user.mUK)
                .withValue("uname", user.mUName)
                .withValue("nick_name", user.mNickName)
                .withValue("remark", user.mRemark)
                .withValue("avatar_url", user.mAvatarUrl)
                .withValue("intro", user.mIntro)
                .withValue("vip_type", user.mVipType)
                .withValue("is_friend", user.mFollowFlag)
                .withValue("is_black", user.mBlackFlag);
        return builder.build();
    }

    /**
     * Stores users as the account sees them (names, avatar, follow and black flags).
     */
    public ArrayList<ContentProviderOperation> buildUserOperations(ArrayList<UserInfoBean> users) {
        // A null list gives an empty operation list, not null.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (users != null) {
            for (UserInfoBean user : users) {
                operations.add(userOperation(user));
            }
        }
        return operations;
    }

    /**
     * Stores changed relations: an ended one drops the follow, the others store the user.
     */
    public ArrayList<ContentProviderOperation> buildRelationOperations(ArrayList<UserInfoBean> relations) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (relations == null) {
            return operations;
        }
        for (UserInfoBean relation : relations) {
            // An ended relation only sets is_friend to 0 on the existing row matched by uk. Names
            // and other columns stay as they are, and the update changes nothing when no row
            // matches.
            if (relation.mIsDelete == 1) {
                operations.add(ContentProviderOperation.newUpdate(
                        CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss))
                        .withValue("is_friend", 0)
                        .withSelection("uk=?", new String[] {String.valueOf(relation.mUK)})
                        .build());
            } else {
                // Any other mIsDelete value stores the full user row through the same insert as
                // buildUserOperations.
                operations.add(userOperation(relation));
            }
        }
        return operations;
    }

    /**
     * Stores the users found for phone contacts; contacts without a user store nothing.
     */
    public ArrayList<ContentProviderOperation> buildContactOperations(List<Pair<ContactEntry, UserInfoBean>> contacts) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (contacts == null) {
            return operations;
        }
        for (Pair<ContactEntry, UserInfoBean> contact : contacts) {
            // Pairs whose user is null are skipped; the ContactEntry itself is never written.
            if (contact.second != null) {
                operations.add(userOperation(contact.second));
            }
        }
        return operations;
    }
}
