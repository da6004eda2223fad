/*
 * Sends one text or rich-text message with a single sendMessage call to every recipient in
 * EXTRA_TO_IDS. The message extra decides whether plain or Gson-serialised rich text is sent.
 * After the reply, each recipient's local message row and its conversation row are set to sent or
 * failed. These updates happen before check, so the local state reflects the outcome either way.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Sends a text or rich text message to users or groups. The message the chat already shows
 * (EXTRA_MSG_ID) takes the server's id and time on success and is marked failed otherwise. A
 * captcha the server asks for comes back as success with the answer as RESULT (needVcode).
 */
public class SendMsgShareJob extends CloudP2PJob {

    public SendMsgShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SendMsgShareJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        int type = mIntent.getIntExtra(EXTRA_TYPE_SEND, 3);
        ArrayList<String> ids = mIntent.getStringArrayListExtra(EXTRA_TO_IDS);
        long localId = mIntent.getLongExtra(EXTRA_MSG_ID, 0L);
        Object msg = mIntent.getExtras() == null ? null : mIntent.getExtras().get(EXTRA_MSG);
        // A String goes out as plain text and a MsgRichTextBean as Gson JSON; at most one of the
        // two is set here.
        String text = msg instanceof String ? (String) msg : null;
        String richText = msg instanceof MsgRichTextBean ? new Gson().toJson(msg) : null;
        // Any other non-null object is sent as its string form; a null message leaves both text
        // and richText null.
        if (text == null && richText == null && msg != null) {
            text = String.valueOf(msg);
        }
        JSONArray to = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                to.put(Long.parseLong(id));
            }
        }
        SendMsgShareResponse response = api().sendMessage(type, to.toString(), text, richText,
                mIntent.getStringExtra(EXTRA_VCODE), mIntent.getStringExtra(EXTRA_CAPTCHA),
                SendMsgShareResponse.class);
        // The local id travels with the reply so the receiver can match it to the row it shows.
        Bundle bundle = result(response);
        bundle.putLong(EXTRA_MSG_ID, localId);
        // A captcha demand returns before any local row is touched, so the message stays pending
        // for the retry.
        if (response.needVcode()) {
            return bundle;
        }
        // Local rows are touched only when a message is shown locally. They are updated before
        // check, so a failed reply still marks them with send_state 2.
        if (ids != null && localId != 0) {
            for (String id : ids) {
                updateLocalMessage(type == 4, Long.parseLong(id), localId, response, richText != null);
            }
        }
        check(response);
        return bundle;
    }

    private void updateLocalMessage(boolean group, long id, long localId, SendMsgShareResponse response,
            boolean rich) {
        Uri messages = group ? CloudP2PContract.ConversationContract2.buildMessagesUri(id, mBduss)
                : CloudP2PContract.ChatMessagesContract.buildMessagesUri(id, mBduss);
        ContentValues values = new ContentValues();
        // Success copies the server's id and time into the local row and sets the final msg_type:
        // 1 plain or 10 rich for a user, 2 plain or 9 rich for a group.
        if (response.errno == 0) {
            values.put("msg_id", response.mMsgId);
            values.put("ctime", response.mCTime);
            values.put("send_state", 1);
            values.put("msg_type", group ? (rich ? 9 : 2) : (rich ? 10 : 1));
        } else {
            // On failure the row keeps its local id, so a retry can still find it by that id.
            values.put("send_state", 2);
        }
        mContext.getContentResolver().update(messages, values, "msg_id=?", new String[] {String.valueOf(localId)});
        // The conversation-list row for the same chat mirrors the outcome, with send_state 1 on
        // errno 0 and 2 otherwise; conversation_type is "1" for a group and "0" for a user.
        ContentValues conversation = new ContentValues();
        conversation.put("send_state", response.errno == 0 ? 1 : 2);
        mContext.getContentResolver().update(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                conversation, "group_id_conversation_uk=? AND conversation_type=?",
                new String[] {String.valueOf(id), group ? "1" : "0"});
    }
}
