package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks whether a label (EXTRA_INFO) is an allowed word; a refused one fails with the server's
 * errno.
 */
public class CheckPersonalAntiWordJob extends CloudP2PJob {

    public CheckPersonalAntiWordJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("CheckPersonalAntiWordJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        check(api().checkAntiWord(mIntent.getStringExtra(CloudP2PService.EXTRA_INFO)));
        return null;
    }
}
