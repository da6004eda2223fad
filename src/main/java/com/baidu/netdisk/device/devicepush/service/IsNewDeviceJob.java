package com.baidu.netdisk.device.devicepush.service;

import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Tells the server this phone signed in to the account; whether the phone is new to the account
 * comes back under RESULT. It runs for the account signed in when it runs, and is a plain failure
 * while nobody is.
 */
class IsNewDeviceJob extends DevicePushJob {

    IsNewDeviceJob(ResultReceiver receiver) {
        super("IsNewDeviceJob", null, null, null, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("com.baidu.netdisk.RESULT", new DevicePushApi(bduss, AccountUtils.getInstance().getUid())
                .notifyNewDevice(localDeviceId(), Build.MODEL));
        return result;
    }
}
