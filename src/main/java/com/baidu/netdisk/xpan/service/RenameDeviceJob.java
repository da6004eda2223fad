/*
 * Renames one device through SmartDeviceApi using the stored session values, then reports the
 * outcome to the ResultReceiver. It sends code 1 once the call returns, BaseServiceHelper's
 * network or remote error for IOException or RemoteException, and code 2 for any other exception.
 * Every failure is caught and turned into a receiver message, so performExecute does not throw.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;

import java.io.IOException;

public class RenameDeviceJob extends BaseReportJob {

    private static final String TAG = "RenameDeviceJob";

    private final String mBduss;
    private final String mUid;
    private final String mDeviceId;
    private final String mName;
    private final ResultReceiver mReceiver;

    public RenameDeviceJob(ResultReceiver receiver, String bduss, String uid, String deviceId, String name) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mName = name;
    }

    @Override
    protected void performExecute() throws Exception {
        renameDevice();
    }

    /**
     * Success means only that renameDevice returned without an exception. No result value is read.
     */
    private void renameDevice() {
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            smartDeviceApi.renameDevice(mDeviceId, mName);
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
