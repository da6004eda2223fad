/*
 * Builds a small JSON description of the phone and reports it through DevicePushApi.reportDevice,
 * together with the local device id and the app version name. The result is an empty bundle when
 * the server accepts it and null otherwise.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Build;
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
import org.json.JSONObject;

/**
 * Reports what this phone is (model, system version) with the app version.
 */
class ReportDeviceInfoJob extends DevicePushJob {

    ReportDeviceInfoJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("ReportDeviceInfoJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // Three keys go out: model as text, os_version as the release string and sdk as the
        // integer API level. JSONObject.put throws JSONException only on invalid values, which
        // these are not.
        JSONObject info = new JSONObject()
                .put("model", Build.MODEL)
                .put("os_version", Build.VERSION.RELEASE)
                .put("sdk", Build.VERSION.SDK_INT);
        // The object is serialized with toString, so the server receives it as one compact string
        // in the slot that the version-only report leaves null.
        return api.reportDevice(localDeviceId(), AppVersionUtils.getVersionName(BaseApplication.getContext()),
                info.toString()) ? Bundle.EMPTY : null;
    }
}
