/*
 * Job that reads a device id, a command and a file list from its intent and posts them through
 * DevicePushApi.publishCommand. It turns the boolean answer into the base job's reply bundle.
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
 * Sends a command (EXTRA_COMMAND, about the files of EXTRA_FILES) to the device EXTRA_DEVICE_ID.
 */
class CommandPublishJob extends DevicePushJob {

    CommandPublishJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("CommandPublishJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // A true answer yields Bundle.EMPTY, which DevicePushJob sends with code 1; server errors
        // arrive as exceptions that the base class turns into code 2. A missing extra is null, and
        // its form field is left out of the post.
        return api.publishCommand(mIntent.getStringExtra(EXTRA_DEVICE_ID),
                mIntent.getStringExtra(PushTransferRequests.EXTRA_COMMAND),
                mIntent.getStringExtra(PushTransferRequests.EXTRA_FILES)) ? Bundle.EMPTY : null;
    }
}
