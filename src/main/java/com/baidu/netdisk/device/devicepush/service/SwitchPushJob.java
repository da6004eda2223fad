/*
 * Switches the server's pushes of one kind on or off for this phone's device id. The kind comes
 * from EXTRA_PUSH_TYPE and the on/off state from EXTRA_IS_FOREGROUND, as
 * PushTransferRequests.setForeground fills them.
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
 * Turns the server's pushes of a kind (EXTRA_PUSH_TYPE) to this phone on while its page is in
 * front (EXTRA_IS_FOREGROUND), and off after.
 */
class SwitchPushJob extends DevicePushJob {

    SwitchPushJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("SwitchPushJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // Missing extras default to false and 0, so an intent without them asks to switch push
        // type 0 off. The boolean answer maps to Bundle.EMPTY or null.
        return api.switchPush(localDeviceId(),
                mIntent.getBooleanExtra(PushTransferRequests.EXTRA_IS_FOREGROUND, false),
                mIntent.getIntExtra(PushTransferRequests.EXTRA_PUSH_TYPE, 0)) ? Bundle.EMPTY : null;
    }
}
