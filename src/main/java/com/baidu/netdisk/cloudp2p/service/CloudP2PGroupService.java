package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * The requests of friends, groups and chats: each builds the service intent of its action
 * (handled by {@link CloudP2PIntentHandler}, service type {@link #SERVICE_TYPE}) for the signed-in
 * account and starts the service. The receiver gets code 1 on success, 2 on failure (with
 * ERROR_NETWORK when there was no network).
 */
public class CloudP2PGroupService extends BaseServiceHelper {

    private static final String TAG = "CloudP2PGroupService";

    /**
     * The EXTRA_SERVICE_TYPE by which NetdiskService finds CloudP2PIntentHandler. The first commit
     * names no number for it; 1 is CloudFileService's, so this takes the next one free after the
     * first commit's (2..55) and the share services' (60, 61).
     */
    public static final int SERVICE_TYPE = 62;

    /**
     * The intent of an action for the signed-in account, or null when no service class is
     * registered.
     */
    private static Intent createIntent(Context context, ResultReceiver receiver, String action) {
        Intent intent = createServiceIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver);
        if (intent != null) {
            intent.setAction(action);
            intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE);
        }
        return intent;
    }

    /**
     * The intent of an action with these extras, or null as above.
     */
    private static Intent createIntent(Context context, ResultReceiver receiver, String action, Intent extras) {
        Intent intent = createIntent(context, receiver, action);
        if (intent != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) {
            Logger2.w(TAG, "no service to start");
            return;
        }
        startServiceCompat(context, intent);
    }

    /**
     * Starts the action when there is a network; otherwise the receiver gets a network error.
     */
    private static void startOnline(Context context, ResultReceiver receiver, Intent intent) {
        if (checkNetwork(context, receiver)) {
            start(context, intent);
        }
    }

    private static void startOnline(Context context, ResultReceiver receiver, String action, Intent extras) {
        startOnline(context, receiver, createIntent(context, receiver, action, extras));
    }

    /**
     * The text of a failure: the server's errno, or the given default.
     */
    public static int getErrorStringId(int errno, int defaultId) {
        switch (errno) {
            case -6:
                return R.string.cloudp2p_error_login;
            case 2103:
                return R.string.error_not_group_member;
            case 2136:
                return R.string.error_not_receive_stranger_messages;
            case 2102:
                return R.string.scan_join_group_not_exist;
            case 2119:
                return R.string.scan_join_group_member_limit;
            default:
                return defaultId;
        }
    }

    // ---------------------------------------------------------------- start, sync

    /**
     * Starts the message center: switches, follows, groups, messages, new follows.
     */
    public static void startService(Context context, ResultReceiver receiver, boolean force) {
        start(context, createIntent(context, receiver, "com.baidu.netdisk.ACTION_START_UP", new Intent()
                .putExtra(EXTRA_FORCE_REFRESH, force)));
    }

    /**
     * Fetches the new messages of every conversation.
     */
    public static void syncAllMessages(Context context, ResultReceiver receiver, boolean force, String from) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_ALL_LIST_MSG", new Intent()
                .putExtra(EXTRA_FORCE_REFRESH, force).putExtra(EXTRA_FROM, from));
    }

    /**
     * Refreshes the conversation list (newest message and unread count of each).
     */
    public static void refreshConversations(Context context, ResultReceiver receiver, int start) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_SESSION_LIST_MSG", new Intent()
                .putExtra(EXTRA_START, start));
    }

    /**
     * Copies the unread counts of the conversations into the unread table (for notifications and
     * the badge), off the calling thread. The receiver gets code 1 with RESULT true when any
     * conversation has unread messages.
     */
    public static void refreshUnreadCounts(final Context context, final ResultReceiver receiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        new Thread("CloudP2PRefreshUnreadCounts") {
            @Override
            public void run() {
                boolean hasUnread = new CloudP2PProviderHelper(bduss)
                        .updateUnreadCounts(context.getContentResolver(), null);
                if (receiver != null) {
                    Bundle data = new Bundle();
                    data.putBoolean(RESULT, hasUnread);
                    receiver.send(1, data);
                }
            }
        }.start();
    }

    /**
     * Fetches the messages of one conversation (people or group), newer (forward) or older than
     * the cursor.
     */
    public static void getConversationMessages(Context context, ResultReceiver receiver, long ukOrGid,
            boolean isGroup, long cursor, boolean forward) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_SESSION_DETAIL_MSG", new Intent()
                .putExtra(EXTRA_TO_UK_OR_GID, ukOrGid).putExtra(EXTRA_TYPE_SEND, isGroup ? 4 : 3)
                .putExtra(EXTRA_CURSOR, cursor).putExtra(EXTRA_FORWARD, forward));
    }

    /**
     * Tells the server the messages of a conversation up to msgId are read.
     */
    public static void setMessagesRead(Context context, ResultReceiver receiver, long ukOrGid, boolean isGroup,
            long msgId) {
        start(context, createIntent(context, receiver, "com.baidu.netdisk.ACTION_SET_MSG_READ", new Intent()
                .putExtra(EXTRA_TO_UK_OR_GID, ukOrGid).putExtra(EXTRA_TYPE_SEND, isGroup ? 4 : 3)
                .putExtra(EXTRA_MSG_ID, msgId)));
    }

    /**
     * Deletes the conversations with these users and groups, with all their messages.
     */
    public static void deleteConversations(Context context, ResultReceiver receiver, List<String> ids) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_DELETE_CONVERSATION_MESSAGES", new Intent()
                .putStringArrayListExtra(EXTRA_TO_IDS, new ArrayList<String>(ids)));
    }

    // ---------------------------------------------------------------- sending

    /**
     * The intent that sends a message: files (cloud ones, or local ones to upload first) or a
     * text / rich text.
     *
     * @param conversationType 3 to users, 4 to groups
     * @param toIds            the users or groups
     * @param msgType          the kind of message
     * @param files            the files, or null for a text
     * @param msg              the text (String) or MsgRichTextBean, or null for files
     * @param chatMessageId    the message already shown in the chat, or 0
     * @param fileSource       where the files come from: 1 this device, else the cloud drive
     */
    public static <T, E> Intent buildIntent(Context context, ResultReceiver receiver, int conversationType,
            ArrayList<String> toIds, String conversationName, String conversationAvatar, int msgType,
            ArrayList<E> files, T msg, long chatMessageId, int fileSource) {
        String action;
        if (files != null && !files.isEmpty()) {
            action = fileSource == 1 ? CloudP2PIntentHandler.ACTION_SEND_LOCAL : CloudP2PIntentHandler.ACTION_SEND;
        } else {
            action = "com.baidu.netdisk.ACTION_SEND_MSG_SHARE";
        }
        Intent intent = createServiceIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(action);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE);
        intent.putExtra(EXTRA_TYPE_SEND, conversationType)
                .putStringArrayListExtra(EXTRA_TO_IDS, toIds)
                .putExtra(EXTRA_CONVERSATION_NAME, conversationName)
                .putExtra(EXTRA_CONVERSATION_AVATAR, conversationAvatar)
                .putExtra(EXTRA_MSG_TYPE, msgType)
                .putExtra(EXTRA_MSG_ID, chatMessageId)
                .putExtra(EXTRA_FILE_SOURCE, fileSource);
        if (files != null) {
            intent.putExtra(EXTRA_NETDISK_FILES, files);
        }
        if (msg instanceof String) {
            intent.putExtra(EXTRA_MSG, (String) msg);
        } else if (msg instanceof Parcelable) {
            intent.putExtra(EXTRA_MSG, (Parcelable) msg);
        } else if (msg instanceof Serializable) {
            intent.putExtra(EXTRA_MSG, (Serializable) msg);
        }
        return intent;
    }

    /**
     * Sends the message of files uploaded for it (msgId: the message shown in the chat).
     */
    public static void sendMessageFiles(Context context, ArrayList<String> toIds, int conversationType, long msgId,
            long[] fsids) {
        start(context, createIntent(context, null, CloudP2PIntentHandler.ACTION_SEND, new Intent()
                .putStringArrayListExtra(EXTRA_TO_IDS, toIds).putExtra(EXTRA_TYPE_SEND, conversationType)
                .putExtra(EXTRA_MSG_ID, msgId).putExtra(EXTRA_FSIDS, fsids)));
    }

    /**
     * Fetches a captcha of the product prefix: the receiver gets its id (EXTRA_VCODE) and its
     * picture (EXTRA_INFO, base64 PNG).
     */
    public static void getCaptcha(Context context, ResultReceiver receiver, String prefix) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_CAPTCHA", new Intent()
                .putExtra(EXTRA_INFO, prefix));
    }

    // ---------------------------------------------------------------- users and follows

    public static void checkNickname(Context context, ResultReceiver receiver) {
        start(context, createIntent(context, receiver, "com.baidu.netdisk.ACTION_CHECK_NICKNAME"));
    }

    public static void updateNickname(Context context, ResultReceiver receiver, String nickname) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_SET_NICKNAME", new Intent()
                .putExtra(EXTRA_NAME, nickname));
    }

    public static void requestSelfInfo(Context context, ResultReceiver receiver, boolean force) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_SELFINFO", new Intent()
                .putExtra(EXTRA_FORCE_REFRESH, force));
    }

    public static void getUserInfo(Context context, ResultReceiver receiver, long[] uks, boolean refresh) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_USERINFO", new Intent()
                .putExtra(EXTRA_UKS, uks).putExtra(EXTRA_FORCE_REFRESH, refresh));
    }

    public static void refreshFollows(Context context, ResultReceiver receiver) {
        startOnline(context, receiver, createIntent(context, receiver, "com.baidu.netdisk.ACTION_GET_FOLLOW_LIST"));
    }

    /**
     * Fetches the new friend requests and follows of the account.
     */
    public static void refreshNewFollows(Context context, ResultReceiver receiver) {
        startOnline(context, receiver, createIntent(context, receiver, "com.baidu.netdisk.ACTION_LIST_NEW_FOLLOW_MSG"));
    }

    /**
     * Fetches the users the server recommends to follow.
     */
    public static void refreshRecommends(Context context, ResultReceiver receiver) {
        startOnline(context, receiver, createIntent(context, receiver, "com.baidu.netdisk.ACTION_GET_RECOMMAND"));
    }

    /**
     * Accepts (type "1") or refuses (type "2") the friend request msgId of the user uk.
     */
    public static void acceptRejectFriend(Context context, ResultReceiver receiver, long uk, String type,
            String msgId) {
        startOnline(context, receiver, "action_accept_reject_friend", new Intent()
                .putExtra("com.baidu.netdisk.extra.UK", uk)
                .putExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE", type)
                .putExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_MESSAGE_ID", msgId));
    }

    /**
     * Fetches the changes of the follow relations since the last diff.
     */
    public static void getDiffRelationFollows(Context context, ResultReceiver receiver) {
        startOnline(context, receiver, createIntent(context, receiver, "com.baidu.netdisk.ACTION_DIFF_RELATION"));
    }

    /**
     * Follows (adds as a friend) the user uk, with the verification message or answer (or null).
     *
     * @param source how the user was found ("normal", "contacts")
     * @param from   where the add comes from ("2" a scanned QR code), or null
     */
    public static void addFollow(Context context, ResultReceiver receiver, long uk, String message, String source,
            String from) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_ADD_FOLLOW", new Intent()
                .putExtra(EXTRA_UK, uk).putExtra(EXTRA_INFO, message).putExtra(EXTRA_NAME, source)
                .putExtra(EXTRA_FROM, from));
    }

    public static void deleteFollow(Context context, ResultReceiver receiver, long uk) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_CANCEL_FOLLOW", new Intent().putExtra(EXTRA_UK, uk));
    }

    public static void updateMarkName(Context context, ResultReceiver receiver, long uk, String remark) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_UPDATE_REMARK", new Intent()
                .putExtra(EXTRA_UK, uk).putExtra(EXTRA_NAME, remark));
    }

    public static void addToBlacklist(Context context, ResultReceiver receiver, long uk) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_BLOCK_RELATION", new Intent().putExtra(EXTRA_UK, uk));
    }

    public static void removeFromBlacklist(Context context, ResultReceiver receiver, long uk) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_UNBLOCK_RELATION", new Intent()
                .putExtra(EXTRA_UK, uk));
    }

    /**
     * Searches a user by account name, or by phone number (encrypt 1: the key is a phone number
     * to be sent encrypted); vcode and captcha answer a captcha the server asked for.
     */
    public static void searchUser(Context context, ResultReceiver receiver, String key, int encrypt,
            String vcode, String captcha) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_SEARCH_USER", new Intent()
                .putExtra(EXTRA_KEY, key).putExtra(EXTRA_ENCRYPT, encrypt).putExtra(EXTRA_VCODE, vcode)
                .putExtra(EXTRA_CAPTCHA, captcha));
    }

    // ---------------------------------------------------------------- personal labels, switches

    public static void getPersonalLabel(Context context, ResultReceiver receiver, long uk) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_PERSONAL_LABEL_GET", new Intent()
                .putExtra(EXTRA_TO_UK_OR_GID, uk));
    }

    /**
     * Fetches the account's own labels (stored in the preferences by the job).
     */
    public static void fetchPersonalTags(Context context, ResultReceiver receiver, long uk) {
        getPersonalLabel(context, receiver, uk);
    }

    /**
     * Saves the labels (a json array) of the user uk.
     */
    public static void setPersonalLabel(Context context, ResultReceiver receiver, long uk, String labels) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_PERSONAL_LABLE_SAVE", new Intent()
                .putExtra(EXTRA_TO_UK_OR_GID, uk).putExtra(EXTRA_INFO, labels));
    }

    /**
     * Asks whether the label is an allowed word.
     */
    public static void checkLabel(Context context, ResultReceiver receiver, String label) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_PERSONAL_ANTI_CHECK_WORD", new Intent()
                .putExtra(EXTRA_INFO, label));
    }

    public static void getOfficialNotify(Context context, ResultReceiver receiver) {
        startOnline(context, receiver,
                createIntent(context, receiver, "com.baidu.netedisk.ACTION_GET_ALL_OFFICIAL_NOTIFY"));
    }

    /**
     * Mutes (ignore 1) or unmutes (0) the official account uk.
     */
    public static void setOfficialNotify(Context context, ResultReceiver receiver, long uk, int ignore) {
        startOnline(context, receiver, "com.baidu.netedisk.ACTION_SET_OFFICIAL_NOTIFY", new Intent()
                .putExtra(EXTRA_UK, uk).putExtra(EXTRA_INFO, ignore));
    }

    /**
     * Reads the account switches of a category (bit flags).
     */
    public static void getAccountSwitch(Context context, ResultReceiver receiver, int category) {
        getAccountSwitch(context, receiver, category, 0L);
    }

    public static void getAccountSwitch(Context context, ResultReceiver receiver, int category, long contactId) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_ACCOUNT_SWITCH_GET", new Intent()
                .putExtra(EXTRA_CATEGORY, category).putExtra(EXTRA_CONTACT_ID, contactId));
    }

    public static void startGetSwitchStatus(Context context, ResultReceiver receiver, int category) {
        getAccountSwitch(context, receiver, category, 0L);
    }

    public static void setAccountSwitch(Context context, ResultReceiver receiver, int category, boolean open) {
        setAccountSwitch(context, receiver, category, open, 0L);
    }

    public static void setAccountSwitch(Context context, ResultReceiver receiver, int category, boolean open,
            long contactId) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_ACCOUNT_SWITCH_SET", new Intent()
                .putExtra(EXTRA_CATEGORY, category).putExtra(EXTRA_OPEN, open).putExtra(EXTRA_CONTACT_ID, contactId));
    }

    /**
     * Fetches the account's QR card and share command.
     */
    public static void queryShareInfo(Context context, String bduss, String uid, ResultReceiver receiver) {
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        if (intent != null) {
            intent.setAction("com.baidu.netdisk.ACTION_GET_MY_QRCODE");
            intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE);
        }
        startOnline(context, receiver, intent);
    }

    // ---------------------------------------------------------------- groups

    /**
     * Creates a group of these users (and the account).
     */
    public static void createGroup(Context context, ResultReceiver receiver, long[] uks, String name) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_CREATE_GROUP", new Intent()
                .putExtra(EXTRA_UKS, uks).putExtra(EXTRA_NAME, name));
    }

    public static void addGroupMembers(Context context, ResultReceiver receiver, long gid, long[] uks) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_ADD_GROUP_USER", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_UKS, uks));
    }

    public static void removeGroupMembers(Context context, ResultReceiver receiver, long gid, long[] uks) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_REMOVE_GROUP_USER", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_UKS, uks));
    }

    public static void loadGroupMembers(Context context, ResultReceiver receiver, long gid, int start, int limit) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_LIST_GROUP_USER", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_START, start).putExtra(EXTRA_LIMIT, limit));
    }

    public static void refreshGroupInfo(Context context, ResultReceiver receiver, long gid) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_SINGLE_GROUP_INFO", new Intent()
                .putExtra(EXTRA_GID, gid));
    }

    /**
     * Keeps the group in (1) or out of (0) the contacts.
     */
    public static void setSaveToContacts(Context context, ResultReceiver receiver, long gid, int save) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_COLLECT_GROUP", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_INFO, save));
    }

    public static void modifyGroupNameCard(Context context, ResultReceiver receiver, long gid, String card) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_MODIFY_GROUP_NAME_CARD", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_NAME, card));
    }

    /**
     * Changes the settings of a group; null or empty texts and negative statuses stay as they are.
     */
    public static void updateGroupSettings(Context context, ResultReceiver receiver, long gid, String name,
            String notice, String desc, int inviteStatus, String avatar, int searchStatus) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_SET_GROUP_INFO", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_NAME, name).putExtra(EXTRA_NOTICE, notice)
                .putExtra(EXTRA_DESC, desc).putExtra(EXTRA_INVITE_STATUS, inviteStatus).putExtra(EXTRA_AVATAR, avatar)
                .putExtra(EXTRA_SEARCH_STATUS, searchStatus));
    }

    public static void modifyGroupName(Context context, ResultReceiver receiver, long gid, String name,
            String notice, String desc, int inviteStatus, String avatar, int searchStatus) {
        updateGroupSettings(context, receiver, gid, name, notice, desc, inviteStatus, avatar, searchStatus);
    }

    /**
     * Reads (queryOnly) or joins a group from an invitation (QR code, link or search).
     */
    public static void requestJoinGroup(Context context, ResultReceiver receiver, long gid, long inviteTime,
            long inviteUk, String sign, int from, boolean queryOnly) {
        joinGroupIntent(context, receiver, gid, inviteTime, inviteUk, sign, from, queryOnly);
    }

    public static void joinGroup(Context context, ResultReceiver receiver, long gid, long inviteTime, long inviteUk,
            String sign, int from, boolean queryOnly) {
        joinGroupIntent(context, receiver, gid, inviteTime, inviteUk, sign, from, queryOnly);
    }

    private static void joinGroupIntent(Context context, ResultReceiver receiver, long gid, long inviteTime,
            long inviteUk, String sign, int from, boolean queryOnly) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_JOIN_GROUP", new Intent()
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_INVITE_TIME, inviteTime).putExtra(EXTRA_INVITE_UK, inviteUk)
                .putExtra(EXTRA_SIGN, sign).putExtra(EXTRA_FROM, from).putExtra(EXTRA_QUERY_ONLY, queryOnly));
    }

    /**
     * Fetches the invitation QR code of the group.
     */
    public static void getGroupQrcode(Context context, ResultReceiver receiver, long gid) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_GROUP_QRCODE", new Intent()
                .putExtra("extra_group_qrcode_id", gid));
    }

    // ---------------------------------------------------------------- share folders

    /**
     * Changes how the user peopleUk is related to the shared folder fid of ownerUk.
     */
    public static void modifyRelation(Context context, long ownerUk, long fid, long peopleUk, String relation,
            ResultReceiver receiver) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_MODIFY_RELATION", new Intent()
                .putExtra("com.baidu.netdisk.extra.UK", ownerUk).putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.PEOPLE_UK", peopleUk)
                .putExtra("com.baidu.netdisk.extra.RELATION", relation));
    }

    /**
     * Lists the members of the shared folder fid of ownerUk (callers pass the folder first).
     */
    public static void listShareDirectoryMembers(Context context, long fid, long ownerUk, ResultReceiver receiver) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_LIST_SHARE_DIRECTORY_MEMBERS", new Intent()
                .putExtra("com.baidu.netdisk.extra.UK", ownerUk).putExtra("com.baidu.netdisk.extra.FID", fid));
    }

    public static void getShareDirectoryMembers(Context context, long fid, long ownerUk, long[] uks,
            ResultReceiver receiver) {
        startOnline(context, receiver, "com.baidu.netdisk.ACTION_GET_SHARE_DIRECTORY_MEMBERS", new Intent()
                .putExtra("com.baidu.netdisk.extra.FID", fid).putExtra("com.baidu.netdisk.extra.UK", ownerUk)
                .putExtra("com.baidu.netdisk.extra.UKS", uks));
    }
}
