/*
 * Asks DevicePushApi to bind push delivery to a device and reports pass or fail to an optional
 * ResultReceiver. performExecute reads the device id and bind behavior from the intent and calls
 * bindPushToDevice. bindPushToDevice makes the call and collapses key, algorithm and JSON
 * exceptions into false. performExecute sends 1 on true and 2 otherwise, adding the server error
 * code or a network flag when the call threw.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.DeleteLocalFileJob;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 推送绑定设备
 */
public class BindPushToDeviceJob extends DeleteLocalFileJob {
    private final Intent mIntent;
    private final String mBduss;
    private final String mUid;
    private final ResultReceiver mReceiver;

    /**
     * Stores the request and the caller's receiver; the receiver may be null, in which case no
     * result is sent.
     */
    public BindPushToDeviceJob(final Intent intent, final String bduss, final String uid, final ResultReceiver receiver) {
        super("BindPushToDeviceJob");
        mIntent = intent;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() throws Exception {

        // These extras are read outside the try, so any exception here propagates out of
        // performExecute instead of being reported to the receiver.
        String deviceId = mIntent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_BIND_PUSH_UID");
        String bindBehavior = mIntent.getStringExtra("com.baidu.netdisk.device.extraEXTRA_BIND_PUSH_BEHAVIOR");
        try {
            boolean isSuccess = bindPushToDevice(deviceId,bindBehavior);
            if (mReceiver == null) {
                return;
            }
            if (isSuccess) {
                mReceiver.send(1, Bundle.EMPTY);
            } else {
                // False covers both an API result of false and a swallowed security or JSON
                // exception, so the receiver cannot tell these cases apart.
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            // This sends code 2 with the server's error code, unlike the empty-bundle failure
            // above.
            replyBundle.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
            mReceiver.send(2, replyBundle);

        } catch (IOException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            replyBundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            mReceiver.send(2, replyBundle);
        }
    }

    /**
     *
     * @param deviceId  设备ID
     * @param bindBehavior  绑定行为
     *
     * @return 是否成功
     *
     * @throws RemoteException
     * @throws IOException
     */
    private boolean bindPushToDevice(String deviceId,String bindBehavior) throws RemoteException, IOException {
        try {
            DevicePushApi api = new DevicePushApi(mBduss, mUid);
            return api.bindPushToDevice(deviceId,bindBehavior);
        } catch (KeyManagementException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
        } catch (JSONException e) {
            Logger2.e("BindPushToDeviceJob", e.getMessage(), e);
        }
        // This is reached only after one of the catch blocks has logged its exception, since a
        // successful call returns from inside the try.
        return false;
    }
}
