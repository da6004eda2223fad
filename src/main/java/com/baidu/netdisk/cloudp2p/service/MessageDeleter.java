/*
 * Removes messages in two steps that must stay in order: first the server delete, then the local
 * rows and the chat's last-message refresh.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.json.JSONArray;

/**
 * Deletes messages of a chat on the server and then here.
 */
final class MessageDeleter {

    private MessageDeleter() {
    }

    /**
     * @param type 3 a user's chat, 4 a group's
     */
    static void delete(CloudP2PJob job, int type, long ukOrGid, long[] msgIds) throws Exception {
        if (msgIds == null || msgIds.length == 0) {
            return;
        }
        // One pass fills three arrays: the JSON array for the server, and the string ids with one
        // ? each for the local IN clause. Ids {7, 9} give [7,9], msg_id IN (?,?) and the args "7",
        // "9".
        JSONArray array = new JSONArray();
        String[] ids = new String[msgIds.length];
        String[] marks = new String[msgIds.length];
        for (int i = 0; i < msgIds.length; i++) {
            array.put(msgIds[i]);
            ids[i] = String.valueOf(msgIds[i]);
            marks[i] = "?";
        }
        // If check throws, the local rows are kept.
        CloudP2PJob.check(job.api().deleteMessages(type, ukOrGid, array.toString()));
        // Type 4 picks the group message table; any other type, 3 included, picks the user chat
        // table.
        Uri messages = type == 4 ? CloudP2PContract.ConversationContract2.buildMessagesUri(ukOrGid, job.mBduss)
                : CloudP2PContract.ChatMessagesContract.buildMessagesUri(ukOrGid, job.mBduss);
        job.mContext.getContentResolver().delete(messages, "msg_id IN (" + TextUtils.join(",", marks) + ")", ids);
        // Refreshes the chat's last message so the conversation list does not keep showing a
        // deleted one.
        job.helper().refreshConversationLastMessage(job.mContext,
                type == 4 ? CloudP2PContract.ConversationUriBuilder.buildUri(ukOrGid, job.mBduss)
                        : CloudP2PContract.ConversationMessagesContract.buildUri(ukOrGid, job.mBduss));
    }
}
