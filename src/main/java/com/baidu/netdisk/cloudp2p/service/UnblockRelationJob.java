/*
 * Unblocks a user on the server first; only after check does the local contacts row with that uk
 * get is_black set to 0.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Lets the messages of a blocked user (EXTRA_UK) in again.
 */
public class UnblockRelationJob extends CloudP2PJob {

    public UnblockRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("UnblockRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long uk = mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L);
        // The false argument asks the server to lift the block rather than set one.
        check(api().block(uk, false));
        ContentValues values = new ContentValues();
        values.put("is_black", 0);
        // Only contacts rows whose uk equals the given one change; if there is no such row,
        // nothing is updated.
        mContext.getContentResolver().update(CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss),
                values, "uk=?", new String[] {String.valueOf(uk)});
        return null;
    }
}
