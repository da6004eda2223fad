package com.baidu.netdisk.xpan.service.aiapps;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;

/**
 * Reports to the server that the user opened a smart program (its app key), for the recently used
 * list. A failed report is only logged.
 */
class ReportRecentAiAppsJob extends BaseJob2 {

    private final String mBduss;
    private final String mUid;
    private final String mAppKey;

    ReportRecentAiAppsJob(String bduss, String uid, String appKey) {
        super("ReportRecentAiAppsJob");
        mBduss = bduss;
        mUid = uid;
        mAppKey = appKey;
    }

    @Override
    protected void performExecute() {
        try {
            new AiAppsApi(mBduss, mUid).reportSmartProgram(mAppKey);
        } catch (Exception e) {
            Logger2.w("ReportRecentAiAppsJob", "report", e);
        }
    }
}
