/*
 * Unbinds the device named by EXTRA_DEVICE_ID on the server. Only when the server confirms does it
 * delete that device's row from the local bound-device table through the content resolver. The
 * result is an empty bundle on success and null on refusal.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;
import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Unbinds the device EXTRA_DEVICE_ID from the account and drops it from the stored bound devices.
 */
class DeviceUnbindJob extends DevicePushJob {

    DeviceUnbindJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("DeviceUnbindJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String deviceId = mIntent.getStringExtra(EXTRA_DEVICE_ID);
        // Returning null here skips the local delete, so a device the server refused to unbind
        // stays listed locally.
        if (!api.unbindDevice(deviceId)) {
            return null;
        }
        // The delete matches the DEVICE_ID column through a bound argument, so only rows with
        // exactly that id go. Zero matching rows still ends in success.
        BaseApplication.getContext().getContentResolver().delete(DeviceContract.BoundDeviceTable.getContentUri(),
                DeviceContract.BoundDeviceColumns.DEVICE_ID + "=?", new String[]{deviceId});
        return Bundle.EMPTY;
    }
}
