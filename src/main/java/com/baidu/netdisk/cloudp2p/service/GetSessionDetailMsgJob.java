/*
 * Reads the peer id, type, cursor and direction from the intent and makes one request. It chooses
 * the system-message list or the per-session list, applies the parsed operations, and reports
 * whether any session still has more.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;

import org.json.JSONException;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_CURSOR;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_FORWARD;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_TO_UK_OR_GID;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_TYPE_SEND;

/**
 * Fetches the messages of one chat (a user, a group, or the system notices) newer (forward) or
 * older than a cursor, and stores them. The receiver gets RESULT: whether there are more.
 */
public class GetSessionDetailMsgJob extends CloudP2PJob {

    /**
     * At most this many messages per request. The job fetches a single page, and the caller moves
     * on by passing a new cursor.
     */
    private static final int PAGE = 50;

    /**
     * With type 3, this peer id routes the request to listSystemMessages instead of
     * listSessionMessages.
     */
    private static final long SYSTEM_UK = 282335L;

    public GetSessionDetailMsgJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetSessionDetailMsgJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long id = mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L);
        int type = mIntent.getIntExtra(EXTRA_TYPE_SEND, 3);
        long cursor = mIntent.getLongExtra(EXTRA_CURSOR, 0L);
        // A missing extra means forward.
        boolean forward = mIntent.getBooleanExtra(EXTRA_FORWARD, true);
        MsgPullResult result;
        try {
            // Example: type 3 with id 282335 calls listSystemMessages(cursor, forward, 50). Any
            // other id, or any other type, calls listSessionMessages(type, id, cursor, forward,
            // 50).
            result = type == 3 && id == SYSTEM_UK ? api().listSystemMessages(cursor, forward, PAGE)
                    : api().listSessionMessages(type, id, cursor, forward, PAGE);
        } catch (JSONException e) {
            // no messages
            return null;
        }
        applyBatch(mContext, result.operations);
        boolean more = false;
        // Any session with true makes more true, and null entries count as false.
        for (Boolean hasMore : result.hasMoreMap.values()) {
            more |= hasMore != null && hasMore;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(CloudP2PService.RESULT, more);
        return bundle;
    }
}
