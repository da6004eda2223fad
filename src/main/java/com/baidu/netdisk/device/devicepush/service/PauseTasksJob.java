/*
 * Asks the server to pause the pushed transfers whose ids came in EXTRA_TASK_IDS, and maps its
 * boolean answer onto an empty bundle or null.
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
 * Pauses the pushed transfers named by EXTRA_TASK_IDS; no ids is a plain failure.
 */
class PauseTasksJob extends DevicePushJob {

    PauseTasksJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("PauseTasksJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // When the extra is absent, getStringArrayListExtra yields null and that null goes to
        // pauseTasks as is. The empty bundle carries no data, only success.
        return api.pauseTasks(mIntent.getStringArrayListExtra(PushTransferRequests.EXTRA_TASK_IDS)) ? Bundle.EMPTY : null;
    }
}
