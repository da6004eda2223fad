/*
 * Sends a list of files to a NAS device under a save path and reports how many succeeded.
 * performExecute first records one statistics entry per file, then calls uploadFiles and maps its
 * response to receiver codes. A null response from a crypto or JSON failure and any unaccepted
 * errno both produce code 2.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.TransferNASFilesResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

/**
 * 添加文件到 NAS 设备
 */
public class UploadNASFilesJob extends BaseReportJob {

    private static final String TAG = "UploadNASFilesJob";

    private final Context mContext;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    /**
     * Supplies the target id for the upload and the id, category, brand and type for each
     * statistics record.
     */
    private final SmartDevice mDevice;
    private final List<NASFile> mFiles;
    private final String mSavePath;

    public UploadNASFilesJob(Context context, SmartDevice device, List<NASFile> files, String savePath, String bduss,
                             String uid, ResultReceiver receiver) {
        super("UploadNASFilesJob");
        mContext = context;
        mDevice = device;
        mFiles = files;
        mSavePath = savePath;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            // Statistics are recorded before the upload, so they count attempts whether or not the
            // upload succeeds.
            reportUploadStatistics();
            TransferNASFilesResponse response = uploadFiles();
            // Without a receiver, the upload still runs but its outcome is dropped.
            if (null == mReceiver) {
                return;
            } else if (null == response) {
                mReceiver.send(2, Bundle.EMPTY);
            } else {
                int successCount = response.successCount;
                // Errno 0 and errno 42620 are both accepted, and each reports
                // response.successCount; any other errno sends code 2 without a count.
                if (response.errno == 0 || response.errno == 42620) {
                    Bundle resultData = new Bundle(1);
                    resultData.putInt("com.baidu.netdisk.RESULT_SUCCESS", successCount);
                    mReceiver.send(1, resultData);
                } else {
                    mReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * Key, SSL and JSON failures are logged as warnings and mapped to null, which performExecute
     * reports as code 2. IOException and RemoteException propagate to its handlers.
     */
    private TransferNASFilesResponse uploadFiles() throws RemoteException, IOException {
        try {
            return new SmartDeviceApi(mBduss, mUid).uploadNasFiles(mDevice.id, mFiles,mSavePath);
        } catch (KeyManagementException e) {
            Logger2.w(TAG, "enableShare", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.w(TAG, "enableShare", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w(TAG, "enableShare", e);
        } catch (KeyStoreException e) {
            Logger2.w(TAG, "enableShare", e);
        } catch (JSONException e) {
            Logger2.w(TAG, "enableShare", e);
        }
        return null;
    }

    /**
     * Records one "xpan_nas_upload_files" operation per file with the device id, category as a
     * string, brand, type and the file's extension. An empty file list records nothing.
     */
    private void reportUploadStatistics() {
        for (NASFile file : mFiles) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "xpan_nas_upload_files",
                    mDevice.id, String.valueOf(mDevice.category), mDevice.brand, mDevice.type,
                    FileNameUtils.getExtensionWithoutDot(file.fileName));
        }
    }
}
