/*
 * Fetches one page of customized videos for a device, given as start offset and page size, and
 * passes the whole parsed response to the receiver as a Parcelable under the result key.
 * performExecute only calls fetchCustomizeVideos, which maps every outcome to a receiver callback.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideoResponse;

import java.io.IOException;

/**
 * 获取定制视频列表
 */
public class GetCustomizeVideosJob extends BaseReportJob {
    private static final String TAG = "GetCustomizeVideosJob";

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String mDeviceId;
    private final int mStart;
    private final int mPageSize;

    public GetCustomizeVideosJob(ResultReceiver receiver, String bduss, String uid, String deviceId, int start, int pageSize) {
        super("GetCustomizeVideosJob");

        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mStart = start;
        mPageSize = pageSize;
    }

    @Override
    protected void performExecute() throws Exception {
        fetchCustomizeVideos();
    }

    /**
     * Code 1 is sent only for a non-null response with errno 0; a non-zero errno gives code 2.
     * Network and remote exceptions go through the BaseServiceHelper error senders, and any other
     * exception is logged and reported as code 2. The receiver is used without a null check.
     */
    private void fetchCustomizeVideos() {
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            SmartCustomizeVideoResponse response = smartDeviceApi.listSmartVideos(mDeviceId, mStart, mPageSize);

            if (null != response && response.errno == 0) {
                Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.RESULT", response);
                mReceiver.send(1, resultData);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }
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
