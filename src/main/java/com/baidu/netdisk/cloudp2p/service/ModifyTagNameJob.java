/*
 * Sends one tag/rename request through call with the tag id and the new name, and returns call's
 * bundle; nothing is stored locally.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Renames a tag (EXTRA_INFO) to EXTRA_NAME.
 */
public class ModifyTagNameJob extends CloudP2PJob {

    public ModifyTagNameJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ModifyTagNameJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // A missing extra is passed as null.
        return call("tag/rename", "tag_id", mIntent.getStringExtra(EXTRA_INFO), "name", mIntent.getStringExtra(EXTRA_NAME));
    }
}
