/*
 * Asks getRefreshCount for a count starting from mBeginTime, passing refreshFlag through. The
 * count goes to mReceiver under the EXTRAS_REFRESH_COUNT key with code 1.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 获取刷新按钮数值
 *
 */
public class GetRefreshCountJob extends PersonalPageJob {

    private final long mBeginTime;
    private final boolean refreshFlag;

    public GetRefreshCountJob(ServiceRequest request, long beginTime, boolean refreshStatus) {
        super("GetRefreshCountJob", request);
        this.mBeginTime = beginTime;
        this.refreshFlag = refreshStatus;
    }

    @Override
    protected void execute() throws Exception {
        int result = personalPageApi.getRefreshCount(mBduss, mUid, mBeginTime, refreshFlag);
        // A negative count sends code 2 with no count attached, while zero is a valid count and is
        // reported with code 1.
        if (result < 0) {
            if (mReceiver != null) {
                mReceiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        if (mReceiver != null) {
            Bundle resultData = new Bundle();
            resultData.putInt("com.baidu.netdisk.share.personalpage.extras.EXTRAS_REFRESH_COUNT", result);
            mReceiver.send(1, resultData);
        }
    }

}
