/*
 * Asks a NAS device to download files into a save path and tells the receiver how many were
 * accepted. The fs ids, source path, selected index, sha1, save path and task name are passed
 * through to downloadNasFiles unchanged. Unlike most of the jobs here, the response errno is
 * checked: 0 or 42620 sends code 1 with successCount, and any other value goes to
 * BaseServiceHelper.sendServerError. Thrown exceptions map to a network error, a remote error or
 * code 2, each logged under TAG.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.TransferNASFilesResponse;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Asks a NAS device to download files (by fs id or from a source path) into a save path. Sends 1 with RESULT_SUCCESS, the number taken (errno 42620, only part of them, counts too); another errno goes out as a server error.
 */
public class QueryNasFilesJob extends BaseReportJob {

    private static final String TAG = "QueryNasFilesJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final int mType;

    private final ArrayList<Long> mFsIds;

    private final String mSourcePath;

    private final String mSelectedIdx;

    private final String mSha1;

    private final String mSavePath;

    private final String mTaskName;

    public QueryNasFilesJob(ResultReceiver receiver, String bduss, String uid, String deviceId, int type, ArrayList<Long> fsIds, String sourcePath, String selectedIdx, String sha1, String savePath, String taskName) {
        super("QueryNasFilesJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mType = type;
        mFsIds = fsIds;
        mSourcePath = sourcePath;
        mSelectedIdx = selectedIdx;
        mSha1 = sha1;
        mSavePath = savePath;
        mTaskName = taskName;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            TransferNASFilesResponse response = api.downloadNasFiles(mDeviceId, mType, mFsIds, mSourcePath,
                    mSelectedIdx, mSha1, mSavePath, mTaskName);
            // For example, errno 42620 with successCount 3 still sends code 1 with 3, the same as
            // errno 0 would. Any other errno drops the count, even if it is nonzero.
            if (response.errno == 0 || response.errno == 42620) {
                Bundle data = new Bundle(1);
                data.putInt("com.baidu.netdisk.RESULT_SUCCESS", response.successCount);
                send(1, data);
            } else {
                // No count is put here; the whole response goes to the helper, with null as the
                // third argument.
                BaseServiceHelper.sendServerError(response, mReceiver, null);
            }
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
     * A null receiver drops code 1 and code 2 alike.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
