/*
 * Fetches one page of up to 50 sessions from EXTRA_START, applies their operations and recomputes
 * unread counts. The caller picks start to page through.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;

import org.json.JSONException;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_START;

/**
 * Refreshes the conversation list: each chat's newest message and unread count.
 */
public class GetSessionListMsgJob extends CloudP2PJob {

    private static final int PAGE = 50;

    public GetSessionListMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetSessionListMsgJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        int start = mIntent.getIntExtra(EXTRA_START, 0);
        MsgPullResult result;
        try {
            // On JSONException it returns before anything is written, and unread counts are not
            // recomputed.
            result = api().listSessions(start, PAGE);
        } catch (JSONException e) {
            // no sessions
            return null;
        }
        applyBatch(mContext, result.operations);
        helper().updateUnreadCounts(mContext.getContentResolver(), null);
        // Returns null on success as well, since the rows are the result.
        return null;
    }
}
