/*
 * Reads the progress of a device's NAS transfer tasks of one type and sends it to a
 * ResultReceiver. performExecute checks the account token, calls fetchNasTaskProgress, then sends
 * code 1 with the progress, or code 2 when the progress comes back as -1. Security and JSON
 * failures are logged and mapped to -1 rather than thrown, so they reach the receiver as code 2.
 * Network and remote exceptions go through the helper error senders.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ListNasTasksJob extends BaseReportJob {

    private static final String TAG = "ListNASTaskJob";

    private final Context mContext;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final int mTaskType;

    public ListNasTasksJob(
            Context context,
            ResultReceiver receiver,
            String bduss,
            String uid,
            String deviceId,
            int taskType) {
        // The task type is appended to the job name, so type 3 gives "ListNASTaskJob3" and jobs
        // for different types carry different names.
        super("ListNASTaskJob" + taskType);
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mTaskType = taskType;
    }

    @Override
    protected void performExecute() {

        // Checking for an empty token first keeps a null token away from equals. An empty token,
        // or a changed account, cancels the job.
        if (TextUtils.isEmpty(mBduss) || !mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.d(TAG, "action cancel");
            return;
        }

        try {
            int progress = fetchNasTaskProgress();
            if (mReceiver == null) {
                return;
            }

            // -1 is the failure value, so a progress of -1 returned by the server is also reported
            // as code 2.
            if (progress != -1) {
                Bundle data = new Bundle(1);
                data.putInt("com.baidu.netdisk.RESULT", progress);
                mReceiver.send(1, data);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }

        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger.e(TAG, "", e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger.e(TAG, "", e);
        }
    }

    private int fetchNasTaskProgress() throws RemoteException, IOException {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            return api.getTransferProgress(mDeviceId, mTaskType);

        } catch (KeyManagementException e) {
            Logger.e(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        // Fallback after a caught exception; performExecute reads it as failure.
        return -1;
    }
}
