/*
 * Reports the installed app version name for this phone's device id through
 * DevicePushApi.reportDevice. The server's boolean becomes the job's result: Bundle.EMPTY for
 * true, null for false.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.utils.AppVersionUtils;
import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Reports the app version this phone runs.
 */
class DeviceVersionReportJob extends DevicePushJob {

    DeviceVersionReportJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("DeviceVersionReportJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // The third argument is null because only the version is reported. ReportDeviceInfoJob
        // fills that slot with a JSON description of the phone.
        return api.reportDevice(localDeviceId(), AppVersionUtils.getVersionName(BaseApplication.getContext()), null)
                ? Bundle.EMPTY : null;
    }
}
