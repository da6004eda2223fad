package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import org.json.JSONObject;

/**
 * Fetches what changed in the files sent to the account since the last diff; RESULT is the
 * answer, whose cursor the next diff starts from.
 */
public class DiffShareJob extends CloudP2PJob {

    public DiffShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DiffShareJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        String key = "cloudp2p_share_diff_cursor_" + mUid;
        Bundle bundle = call("share/diff", "cursor", ConfigPreferences.getInstance().getString(key, null));
        String cursor = new JSONObject(bundle.getString(CloudP2PService.RESULT)).optString("cursor", null);
        if (cursor != null) {
            ConfigPreferences.getInstance().putString(key, cursor);
            ConfigPreferences.getInstance().commit();
        }
        return bundle;
    }
}
