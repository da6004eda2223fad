/*
 * Pages through relation changes from a per-user cursor kept in ConfigPreferences, starting from
 * null when none is saved. It applies each page's operations to the database and commits the new
 * cursor after each page, so a later run resumes there.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.RelationDiffResult;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Fetches the follow relations changed since the last diff and stores them.
 */
public class DiffRelationJob extends CloudP2PJob {

    public DiffRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DiffRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        String key = "cloudp2p_relation_diff_cursor_" + mUid;
        String cursor = ConfigPreferences.getInstance().getString(key, null);
        // The loop ends when the server returns no cursor, returns the same cursor again, or says
        // there is no more; a repeated cursor stops it even if more is claimed.
        while (true) {
            RelationDiffResult result = api().diffRelation(cursor);
            applyBatch(mContext, result.relationList);
            if (result.mCursor == null || result.mCursor.equals(cursor)) {
                break;
            }
            cursor = result.mCursor;
            ConfigPreferences.getInstance().putString(key, cursor);
            ConfigPreferences.getInstance().commit();
            if (!result.mHasMore) {
                break;
            }
        }
        return null;
    }
}
