package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Creates a group for a special purpose (from a share, with a given name) the same way as
 * CreateGroupJob.
 */
public class SpecialCreateGroupJob extends CloudP2PJob {

    public SpecialCreateGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SpecialCreateGroupJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return CreateGroupJob.create(this, mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS),
                mIntent.getStringExtra(CloudP2PService.EXTRA_NAME));
    }
}
