package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Fetches users (EXTRA_UKS) for a web page; RESULT is the answer (the users are stored too).
 */
public class GetUserInfoWapJob extends CloudP2PJob {

    public GetUserInfoWapJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetUserInfoWapJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return result(GetUserInfoJob.fetch(this, mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS)));
    }
}
