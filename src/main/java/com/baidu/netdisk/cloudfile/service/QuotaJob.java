package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.Quota;

/**
 * Asks the server for the user's space; the Quota comes back in RESULT.
 */
class QuotaJob extends CloudFileJob {

    QuotaJob(ServiceRequest request) {
        super(CloudFileService.ACTION_QUOTA, request);
    }

    @Override
    protected void execute() throws Exception {
        Quota quota = new CloudFileApi(mBduss, mUid).getQuota();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CloudFileService.EXTRA_RESULT, quota);
        sendSuccess(bundle);
    }
}
