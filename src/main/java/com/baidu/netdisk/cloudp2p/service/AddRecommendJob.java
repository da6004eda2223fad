/*
 * Sends all recommended users in one request, marks each one's unread recommendation with status 1
 * locally, and then fetches their profiles.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.json.JSONArray;

/**
 * Follows recommended users (EXTRA_UKS); their recommendations are marked done.
 */
public class AddRecommendJob extends CloudP2PJob {

    public AddRecommendJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AddRecommendJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long[] uks = mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS);
        // A null or empty list returns before any network call or local update.
        if (uks == null || uks.length == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (long uk : uks) {
            array.put(uk);
        }
        check(api().addRecommends(array.toString()));
        // These are per-uk updates that run only after check returns normally, so a request that
        // does not go through leaves every status as it was.
        for (long uk : uks) {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            mContext.getContentResolver().update(
                    CloudP2PContract.ConversationMessagesContract.getUnreadRecommendUri(mBduss), values, "uk=?",
                    new String[] {String.valueOf(uk)});
        }
        GetUserInfoJob.fetch(this, uks);
        return null;
    }
}
