/*
 * Closes the data line between this phone and the PC client named by EXTRA_DEVICE_ID by calling
 * DevicePushApi.pcDataLine with the flag false.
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
 * Closes the data line to the PC client EXTRA_DEVICE_ID.
 */
class PcDataLineDisconnectJob extends DevicePushJob {

    PcDataLineDisconnectJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("PcDataLineDisconnectJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // The method is shared with PcDataLineInitJob, and the boolean picks open (true) or close
        // (false). A true answer returns Bundle.EMPTY and false returns null.
        return api.pcDataLine(mIntent.getStringExtra(EXTRA_DEVICE_ID), false) ? Bundle.EMPTY : null;
    }
}
