/*
 * Calls personalPageApi.addFollow with the session's mBduss and mUid and the target followUk. It
 * then sends code 1 to mReceiver if the call returned true and code 2 otherwise, with Bundle.EMPTY
 * in both cases.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 添加关注
 *
 */
public class AddFollowJob extends PersonalPageJob {

    private final String followUk;

    public AddFollowJob(ServiceRequest request, String followUk) {
        super("AddFollowJob", request);
        this.followUk = followUk;
    }

    @Override
    protected void execute() throws Exception {
        boolean result = personalPageApi.addFollow(mBduss, mUid, followUk);
        if (mReceiver == null) {
            return;
        }
        if (result) {
            mReceiver.send(1, Bundle.EMPTY);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

    /**
     * Reports this job as retryable to the PersonalPageJob base.
     */
    @Override
    protected boolean isRetryable() {
        return true;
    }
}
