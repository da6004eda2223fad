package com.baidu.netdisk.cloudp2p.service;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Binds the account to the one who invited it (bind type 1 by default); RESULT is the answer.
 */
public class SetPcodeJob extends CloudP2PJob {

    private final int mBindType;

    public SetPcodeJob(ResultReceiver receiver, String bduss, String uid, int bindType) {
        super("SetPcodeJob", null, null, receiver, bduss, uid);
        mBindType = bindType;
    }

    @Override
    protected Bundle request() throws Exception {
        return call("invite/setpcode", "bind_type", mBindType);
    }
}
