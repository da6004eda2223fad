/*
 * Unfollows a user on the server, then sets is_friend to 0 in that uk's follow-list row. This
 * undoes the flag AddFollowJob writes from the server's answer.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Stops following a user (EXTRA_UK).
 */
public class CancelFollowJob extends CloudP2PJob {

    public CancelFollowJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CancelFollowJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long uk = mIntent.getLongExtra(CloudP2PService.EXTRA_UK, 0L);
        check(api().cancelFollow(uk));
        ContentValues values = new ContentValues();
        // 0 is written whatever the earlier value was, whether 1 or 2.
        values.put("is_friend", 0);
        mContext.getContentResolver().update(CloudP2PContract.FollowListContract.buildFollowListUri(mBduss), values,
                "uk=?", new String[] {String.valueOf(uk)});
        return null;
    }
}
