/*
 * Registers this phone as a push device through DevicePushApi.registerDevice, sending the local
 * device id with Build.MODEL as its name. The parcelable the server returns is put into a fresh
 * Bundle under the RESULT key, which becomes the job's answer.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Build;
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
 * Registers this phone as one of the account's push devices; the device comes back under RESULT.
 */
class DeviceRegisterJob extends DevicePushJob {

    DeviceRegisterJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("DeviceRegisterJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        Bundle result = new Bundle();
        // Any exception from registerDevice propagates out of request before the bundle is
        // returned, so a half-filled result never goes out.
        result.putParcelable("com.baidu.netdisk.RESULT", api.registerDevice(localDeviceId(), Build.MODEL));
        return result;
    }
}
