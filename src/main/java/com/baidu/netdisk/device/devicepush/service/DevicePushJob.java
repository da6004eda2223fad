package com.baidu.netdisk.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.p2pshare.NearFieldManager2;
import com.baidu.netdisk.statistics.DeleteLocalFileJob;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * A device push request run as a job, answered the way the service's jobs answer: code 1 with the
 * request's result, code 2 with ERROR (the server's errno), ERROR_NETWORK, or nothing for a plain
 * failure (key, TLS or JSON errors, or a request that did not go through). A null receiver hears
 * nothing.
 */
abstract class DevicePushJob extends DeleteLocalFileJob {

    static final String EXTRA_DEVICE_ID = "com.baidu.netdisk.device.extra.EXTRA_DEVICE_ID";

    protected final Intent mIntent;
    protected final String mBduss;
    protected final String mUid;
    private final ResultReceiver mReceiver;

    DevicePushJob(String name, Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super(name);
        mIntent = intent;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
    }

    /**
     * @return what goes back with code 1, or null for a plain failure
     */
    @Nullable
    abstract Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException;

    /** This phone's id among the account's devices. */
    static String localDeviceId() {
        return NearFieldManager2.getInstance().getDeviceId();
    }

    @Override
    protected void performExecute() {
        Bundle reply;
        int code;
        try {
            reply = request(new DevicePushApi(mBduss, mUid));
            code = reply == null ? 2 : 1;
        } catch (RemoteException e) {
            Logger2.w(name, "", e);
            reply = new Bundle();
            reply.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
            code = 2;
        } catch (IOException e) {
            Logger2.w(name, "", e);
            reply = new Bundle();
            reply.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            code = 2;
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            Logger2.e(name, "request failed", e);
            reply = null;
            code = 2;
        }
        if (mReceiver != null) {
            mReceiver.send(code, reply == null ? Bundle.EMPTY : reply);
        }
    }
}
