/*
 * Deletes transfer tasks on the server through DevicePushApi and reports the outcome to an
 * optional ResultReceiver. performExecute takes the task id list from the intent and calls
 * deleteTasks, which returns false after logging any key, algorithm or JSON exception. The outcome
 * becomes code 1 with an empty bundle on success, or code 2 with an empty bundle, the server error
 * code or a network-error flag.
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
import java.util.ArrayList;

import org.json.JSONException;

public class DeleteTaskJob extends DeleteLocalFileJob {
    private final Intent mIntent;
    private final String mBduss;
    private final String mUid;
    private final ResultReceiver mReceiver;

    DeleteTaskJob(final Intent intent, final String bduss, final String uid, final ResultReceiver receiver) {
        super("DeleteTaskJob");
        mIntent = intent;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() {

        try {
            // The list is passed on unchecked, so a missing extra reaches the API as null.
            ArrayList<String> taskIds = mIntent.getStringArrayListExtra("com.baidu.netdisk.device.extra.EXTRA_TASK_IDS");
            boolean isSuccess = deleteTasks(taskIds);
            // The delete request has already been sent at this point; a null receiver only
            // suppresses the reply.
            if (mReceiver == null) {
                return;
            }
            if (isSuccess) {
                mReceiver.send(1, Bundle.EMPTY);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger2.w("DeleteTaskJob", "", e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            // RemoteException carries a server error code, which the caller receives under the
            // ERROR key.
            replyBundle.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
            mReceiver.send(2, replyBundle);

        } catch (IOException e) {
            Logger2.w("DeleteTaskJob", "", e);
            if (mReceiver == null) {
                return;
            }
            Bundle replyBundle = new Bundle();
            // IOException is reported only as a network failure flag, with no error code.
            replyBundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            mReceiver.send(2, replyBundle);
        }
    }

    /**
     * Builds a fresh DevicePushApi for each run with this job's credentials. RemoteException and
     * IOException are left for performExecute to report.
     */
    private boolean deleteTasks(ArrayList<String> taskIds) throws RemoteException, IOException {
        try {
            DevicePushApi api = new DevicePushApi(mBduss, mUid);
            return api.deleteTasks(taskIds);
        } catch (KeyManagementException e) {
            Logger2.e("DeleteTaskJob", "deleteTasks api lead to KeyManagementException", e);
            return false;
        } catch (UnrecoverableKeyException e) {
            Logger2.e("DeleteTaskJob", "deleteTasks api lead to UnrecoverableKeyException", e);
            return false;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("DeleteTaskJob", "deleteTasks api lead to NoSuchAlgorithmException", e);
            return false;
        } catch (KeyStoreException e) {
            Logger2.e("DeleteTaskJob", "deleteTasks api lead to KeyStoreException", e);
            return false;
        } catch (JSONException e) {
            Logger2.e("DeleteTaskJob", "deleteTasks api lead to JSONException", e);
            return false;
        }
    }
}
