/*
 * Sends this phone's device id with the push channel id from EXTRA_CHANNEL_ID through
 * DevicePushApi.reportPush. The server's boolean answer becomes an empty bundle or null.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Hands the server this phone's push channel (EXTRA_CHANNEL_ID).
 */
class ReportPushJob extends DevicePushJob {

    ReportPushJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("ReportPushJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // A missing channel extra reaches reportPush as null; nothing here skips the request in
        // that case.
        return api.reportPush(localDeviceId(), mIntent.getStringExtra(PushTransferRequests.EXTRA_CHANNEL_ID))
                ? Bundle.EMPTY : null;
    }
}
