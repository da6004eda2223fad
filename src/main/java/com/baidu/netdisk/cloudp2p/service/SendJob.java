/*
 * Sends cloud-drive files to one or more chats and then brings the server's copy of the message
 * into the local store. request() builds two JSON arrays, one of file ids and one of recipient
 * ids, and makes a single sendFiles call. It then returns early if the server wants a captcha.
 * Otherwise, for each recipient, it renames the locally shown message to the server id and pulls
 * the recent messages of that chat. adoptServerId only rewrites rows in the content provider.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Sends files of the account's cloud drive to users or groups: the picked files (ShareFile, or
 * their ids), or the files just uploaded for a message the chat shows (EXTRA_FSIDS with its
 * EXTRA_MSG_ID). The message the server made is then fetched into the chat.
 */
public class SendJob extends CloudP2PJob {

    public SendJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SendJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Type 4 means a group here, as the test passed to adoptServerId shows; any other value,
        // including the default 3, is treated as a one-to-one chat.
        int type = mIntent.getIntExtra(EXTRA_TYPE_SEND, 3);
        ArrayList<String> ids = mIntent.getStringArrayListExtra(EXTRA_TO_IDS);
        // 0 means no message is shown locally for this send, and then no local row is renamed
        // below.
        long localId = mIntent.getLongExtra(EXTRA_MSG_ID, 0L);
        JSONArray fsids = new JSONArray();
        // Freshly uploaded file ids take precedence: when this extra is present, the picked-files
        // list is not read at all.
        long[] uploaded = mIntent.getLongArrayExtra(EXTRA_FSIDS);
        if (uploaded != null) {
            for (long fsid : uploaded) {
                fsids.put(fsid);
            }
        } else {
            Object files = mIntent.getExtras() == null ? null : mIntent.getExtras().get(EXTRA_NETDISK_FILES);
            // Elements that are neither ShareFile nor Number are skipped, and a missing or
            // non-list extra leaves fsids empty, so it is sent as "[]".
            if (files instanceof List) {
                for (Object file : (List<?>) files) {
                    if (file instanceof ShareFile) {
                        fsids.put(((ShareFile) file).id);
                    } else if (file instanceof Number) {
                        fsids.put(((Number) file).longValue());
                    }
                }
            }
        }
        JSONArray to = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                // Each recipient id must parse as a long; a non-numeric string throws
                // NumberFormatException before anything is sent.
                to.put(Long.parseLong(id));
            }
        }
        SendMsgShareResponse response = api().sendFiles(type, to.toString(), fsids.toString(),
                mIntent.getStringExtra(EXTRA_VCODE), mIntent.getStringExtra(EXTRA_CAPTCHA),
                SendMsgShareResponse.class);
        // The local message id is put into every reply so the receiver can match the result to the
        // row it shows.
        Bundle bundle = result(response);
        bundle.putLong(EXTRA_MSG_ID, localId);
        // On a captcha demand the method returns before check and before any local row changes, so
        // the shown message keeps its local id until the send is retried with EXTRA_VCODE and
        // EXTRA_CAPTCHA.
        if (response.needVcode()) {
            return bundle;
        }
        check(response);
        if (ids != null) {
            for (String id : ids) {
                long ukOrGid = Long.parseLong(id);
                if (localId != 0) {
                    // Every recipient's chat gets the same server msg id from the single reply.
                    adoptServerId(type == 4, ukOrGid, localId, response.mMsgId);
                }
                try {
                    // Fetches at most 10 messages of this chat, starting one below the sent
                    // message's server ctime so that the message itself can fall inside the
                    // listing; the returned operations are applied to the local store.
                    MsgPullResult sent = api().listSessionMessages(type, ukOrGid, response.mCTime - 1, true, 10);
                    applyBatch(mContext, sent.operations);
                } catch (JSONException e) {
                    // the message is not listed yet: the next pull brings it
                }
            }
        }
        return bundle;
    }

    /**
     * The message shown while its files were uploading becomes the server's message.
     */
    private void adoptServerId(boolean group, long id, long localId, long serverId) {
        Uri messages = group ? CloudP2PContract.ConversationContract2.buildMessagesUri(id, mBduss)
                : CloudP2PContract.ChatMessagesContract.buildMessagesUri(id, mBduss);
        Uri files = group ? CloudP2PContract.GroupFilesContract.buildFilesUri(id, mBduss)
                : CloudP2PContract.PeopleFilesContract.buildFilesUri(id, mBduss);
        // Both updates select rows by the local id. The upload file rows get the server id first;
        // then the message row takes it together with send_state 1, the value SendMsgShareJob
        // writes for a successful send.
        String[] args = {String.valueOf(localId)};
        ContentValues fileValues = new ContentValues();
        fileValues.put("msg_id", serverId);
        mContext.getContentResolver().update(files, fileValues, "msg_id=?", args);
        ContentValues values = new ContentValues();
        values.put("msg_id", serverId);
        values.put("send_state", 1);
        mContext.getContentResolver().update(messages, values, "msg_id=?", args);
    }
}
