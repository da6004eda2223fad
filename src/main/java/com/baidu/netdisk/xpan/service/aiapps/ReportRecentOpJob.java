package com.baidu.netdisk.xpan.service.aiapps;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;

/**
 * Reports to the server that a smart program worked on a file (the file's recent operations). A
 * failed report is only logged; nobody waits for it.
 */
class ReportRecentOpJob extends BaseJob2 {

    private final String mBduss;
    private final String mUid;
    private final CloudFile mFile;
    private final String mAppId;
    private final int mOpType;

    ReportRecentOpJob(String bduss, String uid, CloudFile file, String appId, int opType) {
        super("ReportRecentOpJob");
        mBduss = bduss;
        mUid = uid;
        mFile = file;
        mAppId = appId;
        mOpType = opType;
    }

    @Override
    protected void performExecute() {
        if (mFile == null) {
            return;
        }
        try {
            new AiAppsApi(mBduss, mUid).reportWpsOperation(mFile.getFilePath(), mFile.getSize(), mAppId, mOpType);
        } catch (Exception e) {
            Logger2.w("ReportRecentOpJob", "report", e);
        }
    }
}
