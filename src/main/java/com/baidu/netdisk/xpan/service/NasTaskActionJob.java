/*
 * Shared base for jobs that send one task action to a NAS device and only need to know whether the
 * server accepted it. A subclass keeps its own arguments and implements request; performExecute
 * builds a SmartDeviceApi from the stored credentials, calls request once, then sends code 1 with
 * an empty Bundle. Exceptions from request are mapped to a network error, a remote error or code
 * 2, each logged under the tag given to the constructor.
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

/**
 * One action on NAS transfer tasks of a device, sent to the server. Sends 1 when the server took it.
 */
abstract class NasTaskActionJob extends BaseReportJob {

    private final String mTag;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    /**
     * Protected so subclasses can put the device id and action code into their requests.
     */
    protected final String mDeviceId;

    protected final int mAction;

    NasTaskActionJob(String tag, ResultReceiver receiver, String bduss, String uid, String deviceId, int action) {
        // One tag names the job for the base class and labels its log lines.
        super(tag);
        mTag = tag;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mAction = action;
    }

    /** Asks the server for the action. */
    protected abstract void request(SmartDeviceApi api) throws Exception;

    @Override
    protected void performExecute() throws Exception {
        try {
            request(new SmartDeviceApi(mBduss, mUid));
            // Reached only when request returns normally; a subclass signals failure by throwing.
            send(1, Bundle.EMPTY);
        } catch (IOException e) {
            Logger2.e(mTag, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (RemoteException e) {
            Logger2.e(mTag, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (Exception e) {
            Logger2.e(mTag, e.getMessage(), e);
            send(2, Bundle.EMPTY);
        }
    }

    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
