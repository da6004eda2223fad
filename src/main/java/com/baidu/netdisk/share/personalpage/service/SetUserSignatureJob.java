/*
 * Runs one signature update through personalPageApi, using the credentials and receiver held by
 * PersonalPageJob. It reports the boolean outcome as code 1 or 2 with an empty bundle.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 设置个人主页的签名；delItem为"1"时删除签名
 */
class SetUserSignatureJob extends PersonalPageJob {

    private final String mSignature;

    private final String mDelItem;

    SetUserSignatureJob(ServiceRequest request, String signature, String delItem) {
        super("SetUserSignatureJob", request);
        mSignature = signature;
        mDelItem = delItem;
    }

    @Override
    protected void execute() throws Exception {
        boolean result = personalPageApi.setUserSignature(mBduss, mUid, mSignature, mDelItem);
        // A null receiver is allowed: the API call still runs and only the reply is skipped.
        if (mReceiver != null) {
            mReceiver.send(result ? 1 : 2, Bundle.EMPTY);
        }
    }
}
