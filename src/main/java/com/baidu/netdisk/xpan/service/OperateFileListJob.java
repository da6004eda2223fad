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
import java.util.List;

/**
 * Applies one action to a list of NAS transfer tasks of a type. Sends 1 when the server took it.
 */
public class OperateFileListJob extends BaseReportJob {

    private static final String TAG = "OperateFileListJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final int mTaskType;

    private final List<Long> mTaskIds;

    private final int mAction;

    public OperateFileListJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, int taskType, List<Long> taskIds, int action) {
        super("OperateFileListJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mTaskType = taskType;
        mTaskIds = taskIds;
        mAction = action;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            api.batchOperateNasTasks(mDeviceId, mTaskType, mTaskIds, mAction);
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

    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
