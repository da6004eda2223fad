/*
 * Lists one page of files in a directory on a NAS device and reports a count and a flag from the
 * server reply to a ResultReceiver. performExecute cancels silently when the job's account token
 * differs from the current one. Otherwise it makes a single call through fetchNasDirectoryFiles
 * with the directory path, fs id, start offset and page size fixed at construction. Security and
 * JSON failures become a RemoteException with code -1, so the receiver gets either result code 1
 * or one of the remote or network error sends.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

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

public class ListNasDirectoryFilesJob extends BaseReportJob {

    private static final String TAG = "ListNASDirectoryFilesJob";

    private final Context mContext;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final String dirPath;

    private final long mFsId;

    private final int mStart;

    private final int pageSize;

    public ListNasDirectoryFilesJob(
            Context context,
            ResultReceiver receiver,
            String bduss,
            String uid,
            String deviceId,
            String dirPath,
            long fsId,
            int start,
            int pageSize) {
        super("ListNASDirectoryFilesJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        this.dirPath = dirPath;
        mFsId = fsId;
        mStart = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void performExecute() throws Exception {
        // mBduss must be non-null; a changed account means the job is stale, so it neither fetches
        // nor sends anything.
        if (!mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.d(TAG, "action cancel");
            return;
        }

        try {
            Pair<Integer, Boolean> result = fetchNasDirectoryFiles();

            if (mReceiver != null) {
                Bundle data = new Bundle(2);
                // The pair's boolean goes under RESULT and its integer under RESULT_SUCCESS, the
                // same layout DevicePlaylistJob sends.
                data.putBoolean("com.baidu.netdisk.RESULT", result.second);
                data.putInt("com.baidu.netdisk.RESULT_SUCCESS", result.first);
                mReceiver.send(1, data);
            }

        } catch (RemoteException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);

        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }

    }

    private Pair<Integer, Boolean> fetchNasDirectoryFiles() throws RemoteException, IOException {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            // Unlike DevicePlaylistJob, only one page is requested, since mStart is final and
            // never advanced.
            Pair<Integer, Boolean> pair = api.listNasFiles(mDeviceId, dirPath, mFsId, mStart, pageSize);
            return pair;

        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
        }

        // Reached only after one of the exceptions caught above has been logged.
        throw new RemoteException(-1, "", "");
    }
}
