/*
 * Pulls message pages from a stored cursor, applies each page's operations and adds up its
 * new-unread count, then names one-to-one chats that have no name and recomputes unread counts.
 * The cursor is kept in ConfigPreferences under a key built per uid. It is committed after every
 * page that moves it forward, so a run that stops midway starts the next pull after the last
 * stored page. nameUnknownPeople reads the provider, asks for user info once for all matching
 * chats, and writes both the user rows and the conversation names and avatars.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.network.parser.MsgOperationBuilder;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Fetches the new messages of every chat since the last fetch and stores them, with the
 * conversation rows and unread counts; chats with users not known yet get their names. The
 * receiver gets RESULT: the number of new unread messages.
 */
public class GetAllListMsgJob extends CloudP2PJob {

    /**
     * Page size passed to every pullMessages call.
     */
    private static final int PAGE = 100;

    public GetAllListMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetAllListMsgJob", context, intent, receiver, bduss, uid);
    }

    /**
     * The same key is read and written by request(). Building it per uid keeps one cursor for each
     * account.
     */
    static String cursorKey(String uid) {
        return "cloudp2p_msg_pull_cursor_" + uid;
    }

    @Override
    protected Bundle request() throws Exception {
        String key = cursorKey(mUid);
        // A missing key gives 0, which is sent as the cursor of the first pull.
        long cursor = ConfigPreferences.getInstance().getLong(key, 0L);
        long unread = 0;
        while (true) {
            MsgPullResult result;
            try {
                result = api().pullMessages(cursor, PAGE);
            } catch (JSONException e) {
                // an answer without sessions: nothing new
                break;
            }
            // Each page's rows are written before the loop decides whether to continue, so a later
            // failure keeps the earlier pages.
            applyBatch(mContext, result.operations);
            unread += result.size;
            boolean more = false;
            // more is true if any session in the page reports more, and null entries count as
            // false. For example, {a:false, b:null, c:true} gives true.
            for (Boolean hasMore : result.hasMoreMap.values()) {
                more |= hasMore != null && hasMore;
            }
            // Stops when the cursor did not advance, and the stored value is left as it is.
            // Otherwise a server that keeps answering has-more with the same cursor would loop
            // forever.
            if (result.maxCursor <= cursor) {
                break;
            }
            // The cursor is stored before more is checked, so the last page is also remembered.
            // Example: stored 0, page maxCursor 500 with more true: 500 is stored and the next
            // pull starts at 500.
            cursor = result.maxCursor;
            ConfigPreferences.getInstance().putLong(key, cursor);
            ConfigPreferences.getInstance().commit();
            if (!more) {
                break;
            }
        }
        // Runs even when no page came at all, for example when the first pull hit the
        // JSONException break.
        nameUnknownPeople();
        helper().updateUnreadCounts(mContext.getContentResolver(), null);
        Bundle bundle = new Bundle();
        bundle.putLong(CloudP2PService.RESULT, unread);
        return bundle;
    }

    /**
     * Chats the account started itself have no name yet: the users' info names them.
     */
    private void nameUnknownPeople() throws Exception {
        // Filled with the uk of each conversation row with type 0, a positive uk, and a null or
        // empty name.
        JSONArray uks = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                new String[] {"group_id_conversation_uk"},
                "conversation_type=0 AND group_id_conversation_uk>0 AND (conversation_name IS NULL OR conversation_name='')",
                null, null);
        // A null cursor means there is nothing to name, so no request is made.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                uks.put(cursor.getLong(0));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        // No matching chats means no network call.
        if (uks.length() == 0) {
            return;
        }
        // The uks go out as JSON array text, such as [123,456].
        SearchUserResponse response = api().getUserInfo(uks.toString());
        // An error or a missing list leaves the names unchanged without throwing.
        if (response.errno != 0 || response.mUserInfo == null) {
            return;
        }
        // User rows are written first, then each conversation is updated.
        applyBatch(mContext, new MsgOperationBuilder(mBduss).buildUserOperations(response.mUserInfo));
        for (UserInfoBean user : response.mUserInfo) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("conversation_name", user.getName());
            // The name is always written, but the avatar only when it is non-empty, so an empty
            // value never overwrites a stored avatar.
            if (!TextUtils.isEmpty(user.mAvatarUrl)) {
                values.put("avatar_url", user.mAvatarUrl);
            }
            // One update per returned user, matched by its uk among conversations of type 0.
            mContext.getContentResolver().update(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                    values, "conversation_type=0 AND group_id_conversation_uk=?",
                    new String[] {String.valueOf(user.mUK)});
        }
    }
}
