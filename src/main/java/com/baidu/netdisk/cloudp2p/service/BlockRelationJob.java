/*
 * Blocks a user on the server, then sets is_black = 1 on that uk's local contact row; it returns
 * no result.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Blocks the messages of a user (EXTRA_UK).
 */
public class BlockRelationJob extends CloudP2PJob {

    public BlockRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("BlockRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // A missing extra gives uk 0, which is still sent.
        long uk = mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L);
        check(api().block(uk, true));
        ContentValues values = new ContentValues();
        values.put("is_black", 1);
        // The local flag is written only after check returns normally, so the row changes only on
        // that path.
        mContext.getContentResolver().update(CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss),
                values, "uk=?", new String[] {String.valueOf(uk)});
        return null;
    }
}
