/*
 * Opens the data line to the PC client named by EXTRA_DEVICE_ID by calling
 * DevicePushApi.pcDataLine with the flag true.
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
 * Opens the data line to the PC client EXTRA_DEVICE_ID.
 */
class PcDataLineInitJob extends DevicePushJob {

    PcDataLineInitJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("PcDataLineInitJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // Only the flag differs from the disconnect job. A missing extra reaches pcDataLine as
        // null, and the server's boolean becomes Bundle.EMPTY or null.
        return api.pcDataLine(mIntent.getStringExtra(EXTRA_DEVICE_ID), true) ? Bundle.EMPTY : null;
    }
}
