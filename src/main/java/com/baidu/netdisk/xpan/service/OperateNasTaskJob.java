/*
 * Sends one action code for a single task id on a NAS device and reports only whether it was
 * accepted. operateNasTask gets the device id, task id and action; when it returns, the receiver
 * gets code 1 with an empty Bundle. An IOException becomes a network error, a RemoteException a
 * remote error, and any other exception code 2, all logged under TAG. The flow matches
 * NasTaskActionJob, but this class extends BaseReportJob directly.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;

import java.io.IOException;

/**
 * Applies an action (such as pause, resume or delete) to one NAS transfer task. Sends 1 when the server took it.
 */
public class OperateNasTaskJob extends BaseReportJob {

    private static final String TAG = "OperateNasTaskJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final long mTaskId;

    private final int mAction;

    public OperateNasTaskJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, long taskId, int action) {
        super("OperateNasTaskJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mTaskId = taskId;
        mAction = action;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            // No response is read; returning without an exception counts as success.
            api.operateNasTask(mDeviceId, mTaskId, mAction);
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
     * A null receiver means neither success nor code 2 reaches anyone.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
