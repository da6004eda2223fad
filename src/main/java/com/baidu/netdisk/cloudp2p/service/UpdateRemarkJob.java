/*
 * Saves a remark for a user on the server, then copies it into two local tables: the contact's
 * remark column and the name of the one-to-one conversation with that user.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Names a user (EXTRA_UK) for the account (EXTRA_NAME); the chat with them takes the name.
 * Errno 2139: the name is empty.
 */
public class UpdateRemarkJob extends CloudP2PJob {

    public UpdateRemarkJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("UpdateRemarkJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long uk = mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L);
        String remark = mIntent.getStringExtra(CloudP2PService.EXTRA_NAME);
        // Local rows change only after the server call has been checked, so a refused remark
        // leaves the store as it was.
        check(api().updateRemark(uk, remark));
        String[] args = {String.valueOf(uk)};
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        mContext.getContentResolver().update(CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss),
                values, "uk=?", args);
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_name", remark);
        // conversation_type=0 limits the rename to the one-to-one chat; a group row whose id
        // happens to equal the uk is left alone.
        mContext.getContentResolver().update(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                conversation, "conversation_type=0 AND group_id_conversation_uk=?", args);
        return null;
    }
}
