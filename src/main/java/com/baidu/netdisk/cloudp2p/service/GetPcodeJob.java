/*
 * Sends the pcode and inviter id given to the constructor to "invite/getpcode". The job needs no
 * context or intent, so both are passed to the superclass as null.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Reads an invitation code (pcode) of an inviter; RESULT is the answer.
 */
public class GetPcodeJob extends CloudP2PJob {

    private final String mPcode;

    private final long mInvitorId;

    public GetPcodeJob(ResultReceiver receiver, String pcode, long invitorId, String bduss, String uid) {
        super("GetPcodeJob", null, null, receiver, bduss, uid);
        mPcode = pcode;
        mInvitorId = invitorId;
    }

    @Override
    protected Bundle request() throws Exception {
        return call("invite/getpcode", "pcode", mPcode, "invitor", mInvitorId);
    }
}
