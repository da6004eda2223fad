/*
 * Binds a device through DevicePushApi and reports the outcome to an optional ResultReceiver.
 * performExecute reads the device id, token and description from the intent and passes them to
 * bindDevice. bindDevice makes the call and turns key, algorithm and JSON exceptions into a null
 * result. performExecute then sends code 1 with the response parcelled under the RESULT key, or
 * code 2 with an empty bundle, a server error code or a network-error flag.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.device.devicepush.network.model.DeviceBindResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.DeleteLocalFileJob;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class BindDeviceJob extends DeleteLocalFileJob {
    private final Intent mIntent;
    private final String mBduss;
    private final String mUid;
    private final ResultReceiver mReceiver;

    /**
     * The constructor is package-private, so this job is built by DevicePushService in the same
     * package. All fields are fixed here and only read during execution.
     */
    BindDeviceJob(final Intent intent, final String bduss, final String uid, final ResultReceiver receiver) {
        super("BindDeviceJob");
        mIntent = intent;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() {

        try {
            String dssDeviceId = mIntent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_ID");
            String dssDeviceToken = mIntent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_TOKEN");
            String dssDeviceDesc = mIntent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_DESC");
            DeviceBindResponse result = bindDevice(dssDeviceId, dssDeviceToken, dssDeviceDesc);
            // Without a receiver the bind still happens, but nobody is told the result.
            if (mReceiver == null) {
                return;
            }
            if (result != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", result);
                mReceiver.send(1, bundle);
            } else {
                // A null result means bindDevice swallowed one of its checked exceptions, so the
                // caller gets code 2 with no error details.
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger2.w("BindDeviceJob", "", e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            // For a server-side failure, the RemoteException's error code is passed back so the
            // caller can tell failures apart.
            replyBundle.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
            mReceiver.send(2, replyBundle);

        } catch (IOException e) {
            Logger2.w("BindDeviceJob", "", e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            replyBundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            mReceiver.send(2, replyBundle);
        }
    }

    /**
     * Both the DevicePushApi construction and the call sit inside the try, so a security or JSON
     * exception from either ends as null. RemoteException and IOException pass through to
     * performExecute.
     */
    private DeviceBindResponse bindDevice(String deviceId, String token, String dssDeviceDesc)
            throws RemoteException, IOException {
        try {
            DevicePushApi api = new DevicePushApi(mBduss, mUid);
            return api.bindDevice(deviceId, token, dssDeviceDesc);
        } catch (KeyManagementException e) {
            Logger2.e("BindDeviceJob", "bindDevice api lead to KeyManagementException", e);
            return null;
        } catch (UnrecoverableKeyException e) {
            Logger2.e("BindDeviceJob", "bindDevice api lead to UnrecoverableKeyException", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("BindDeviceJob", "bindDevice api lead to NoSuchAlgorithmException", e);
            return null;
        } catch (KeyStoreException e) {
            Logger2.e("BindDeviceJob", "bindDevice api lead to KeyStoreException", e);
            return null;
        } catch (JSONException e) {
            Logger2.e("BindDeviceJob", "DeviceBindResponse api lead to JSONException", e);
            return null;
        }
    }
}
