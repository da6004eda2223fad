/*
 * Calls personalPageApi.checkRelation for targetUk and forwards the result to mReceiver. When the
 * pair's first flag is true, its integer second goes out under com.baidu.netdisk.RESULT with code
 * 1; otherwise code 2 is sent with an empty bundle.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;
import android.util.Pair;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 检查与某人的关系
 *
 */
public class CheckRelationJob extends PersonalPageJob {

    private final String targetUk;

    public CheckRelationJob(ServiceRequest request, String targetUk) {
        super("CheckRelationJob", request);
        this.targetUk = targetUk;
    }

    @Override
    protected void execute() throws Exception {
        Pair<Boolean, Integer> result = personalPageApi.checkRelation(mBduss, mUid, targetUk);
        if (mReceiver == null) {
            return;
        }
        // The first element decides the reply code, and the integer in second is read only when
        // first is true.
        if (result.first) {
            Bundle resultData = new Bundle();
            resultData.putInt("com.baidu.netdisk.RESULT", result.second);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
