package com.baidu.netdisk.ui.cloudp2p.notify;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Counts the unread messages of an account: in chats with users, in groups, and new friend
 * requests. Muted chats don't count.
 */
public class CloudP2PNotifyHelper {

    private final String mBduss;

    public CloudP2PNotifyHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * @param includeOfficial whether chats with official accounts count too
     */
    public int getUnreadPeopleCount(Context context, boolean includeOfficial) {
        return sum(context, CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                "SUM(people_message_unread_count)", "conversation_type=0 AND is_ignore_notify!=1"
                        + (includeOfficial ? "" : " AND is_official!=1"));
    }

    public int getUnreadGroupCount(Context context) {
        return sum(context, CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                "SUM(group_message_unread_count)", "conversation_type=1 AND is_ignore_notify!=1");
    }

    public int getUnreadNewFollowCount(Context context) {
        return sum(context, CloudP2PContract.ConversationMessagesContract.getUnreadFollowUri(mBduss),
                "COUNT(_id)", "status=0");
    }

    private int sum(Context context, Uri uri, String column, String selection) {
        if (mBduss == null) {
            return 0;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, selection, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
