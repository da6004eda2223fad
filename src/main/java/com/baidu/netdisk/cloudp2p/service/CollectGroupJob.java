/*
 * Sends the keep-or-drop choice for one group to the server. Only when the answer has errno 0 does
 * it copy the same choice into that group's local chat row. The receiver then gets code 1 with no
 * bundle.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Keeps a group (EXTRA_GID) in the account's contacts (EXTRA_INFO 1) or drops it (0).
 */
public class CollectGroupJob extends CloudP2PJob {

    public CollectGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CollectGroupJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        int save = mIntent.getIntExtra(CloudP2PService.EXTRA_INFO, 0);
        // check throws before the local update, so a refused request leaves the stored flag as it
        // was.
        check(api().collectGroup(gid, save));
        ContentValues values = new ContentValues();
        values.put("is_save_to_contacts", save);
        mContext.getContentResolver().update(CloudP2PContract.ConversationUriBuilder.buildUri(gid, mBduss), values,
                null, null);
        return null;
    }
}
