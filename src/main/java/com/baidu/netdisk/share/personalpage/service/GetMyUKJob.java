/*
 * Asks personalPageApi.getMyUk for the session's uk string and returns it to mReceiver under
 * com.baidu.netdisk.RESULT with code 1, or code 2 when it is null. An empty string is not null, so
 * it is still returned with code 1.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 获取我的UK相关信息
 *
 */
public class GetMyUKJob extends PersonalPageJob {

    public GetMyUKJob(ServiceRequest request) {
        super("GetMyUKJob", request);
    }

    @Override
    protected void execute() throws Exception {

        String result = personalPageApi.getMyUk(mBduss,mUid);
        if (mReceiver == null) {
            return;
        }

        if (result != null) {
            Bundle resultData = new Bundle();
            resultData.putString("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
