/*
 * Replaces the stored bound-device list with the server's current one. It fetches the list first,
 * then deletes every stored row and inserts one row per device through the content resolver, using
 * the signed-in account's URI.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.ContentResolver;
import android.content.ContentValues;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the account's bound devices and stores them in place of the ones stored before.
 */
class DeviceListJob extends DevicePushJob {

    DeviceListJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("DeviceListJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // Never null; an absent list arrives as an empty array, which still clears the table
        // below.
        JSONArray devices = api.listDevices();
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        // The delete runs only after the fetch succeeds, so a network or server failure leaves the
        // old rows in place. The delete and the inserts are separate calls, not one transaction.
        resolver.delete(DeviceContract.BoundDeviceTable.getContentUri(), null, null);
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            ContentValues values = new ContentValues();
            // device_id is required: getString throws JSONException when it is missing, which
            // stops the remaining inserts after the table has already been cleared.
            values.put(DeviceContract.BoundDeviceColumns.DEVICE_ID, device.getString("device_id"));
            // Optional text fields are stored as null when absent, while is_online below defaults
            // to 0.
            values.put(DeviceContract.BoundDeviceColumns.DEVICE_TYPE, device.optString("device_type", null));
            values.put(DeviceContract.BoundDeviceColumns.DEVICE_DESC, device.optString("device_desc", null));
            values.put(DeviceContract.BoundDeviceColumns.DEVICE_CATEGORY, device.optString("device_category", null));
            values.put(DeviceContract.BoundDeviceColumns.STATUS, device.optString("status", null));
            values.put(DeviceContract.BoundDeviceColumns.IS_ONLINE, device.optInt("is_online"));
            resolver.insert(DeviceContract.BoundDeviceTable.getContentUri(), values);
        }
        return Bundle.EMPTY;
    }
}
