/*
 * Unbinds a device on the server and, only after that call returns, deletes its local records
 * through ImageOperationBuilder using the application context. The receiver gets code 1 with an
 * empty Bundle once both steps finish. An IOException or a RemoteException from either step goes
 * to BaseServiceHelper as a network or remote error, and any other exception sends code 2, each
 * logged under TAG.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.provider.ImageOperationBuilder;

import java.io.IOException;
import java.util.Collections;

/**
 * Unbinds a device from the account; on success its rows (the device and what was stored for it) leave the smart device store. Sends 1 on success.
 */
public class UnbindDeviceJob extends BaseReportJob {

    private static final String TAG = "UnbindDeviceJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    public UnbindDeviceJob(ResultReceiver receiver, String bduss, String uid, String deviceId) {
        super("UnbindDeviceJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            api.unbindDevice(mDeviceId);
            // Runs only after unbindDevice returns without throwing, so a failed unbind keeps the
            // local data. If this delete throws, the general catch sends code 2 although the
            // server has already unbound the device.
            new ImageOperationBuilder(mBduss).deleteDevices(BaseApplication.getContext(),
                    Collections.singletonList(mDeviceId));
            send(1, Bundle.EMPTY);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            send(2, Bundle.EMPTY);
        }
    }

    /**
     * With a null receiver nothing reports either outcome.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
