/*
 * Sends a follow request and then refreshes the followed user's info. When the server reports a
 * relation, it writes that relation into the matching follow-list row. The bundle built by result
 * carries the server's answer plus the uk.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.AddFollowResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Follows a user (EXTRA_UK), with a verification message or answer (EXTRA_INFO) when the user
 * asks for one. RESULT is the answer; when a verification is needed (errno 2163) it says how.
 */
public class AddFollowJob extends CloudP2PJob {

    public AddFollowJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AddFollowJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long uk = mIntent.getLongExtra(EXTRA_UK, 0L);
        AddFollowResponse response = check(api().addFollow(uk, mIntent.getStringExtra(EXTRA_INFO),
                mIntent.getStringExtra(EXTRA_NAME), mIntent.getStringExtra(EXTRA_FROM), AddFollowResponse.class));
        // Runs only after check returns normally, so the user's stored info is refetched once the
        // request has gone through.
        GetUserInfoJob.fetch(this, new long[] {uk});
        // A flag of 0 or below leaves the local follow row untouched. For example, flag 2 writes
        // is_friend = 2 into the row whose uk matches.
        if (response.mFollowFlag > 0) {
            ContentValues values = new ContentValues();
            values.put("is_friend", response.mFollowFlag);
            mContext.getContentResolver().update(CloudP2PContract.FollowListContract.buildFollowListUri(mBduss),
                    values, "uk=?", new String[] {String.valueOf(uk)});
        }
        Bundle bundle = result(response);
        // Adds the uk so the receiver can tell which user the answer belongs to.
        bundle.putLong(EXTRA_UK, uk);
        return bundle;
    }
}
