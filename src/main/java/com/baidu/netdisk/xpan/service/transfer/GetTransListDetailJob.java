/*
 * Fetches one page of received-share list details for a UUId and delivers it to a ResultReceiver.
 * performExecute runs fetchListDetail, which calls listReceiverDetail with start, count and UUId
 * through a TransmissionApi built from the stored credentials. A response with a tasks field is
 * sent whole under the result key with code 1; otherwise code 2 goes out with an empty bundle.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse;

import java.io.IOException;

/**
 * 异步获取收到的分享列表详情
 */

public class GetTransListDetailJob extends BaseReportJob {

    private static final String TAG = "GetTransListDetailJob";

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final int mStart;
    private final int mCount;
    private final String mUUId;

    public GetTransListDetailJob(ResultReceiver receiver, String bduss, String uid, int start, int count, String UUId) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mStart = start;
        mCount = count;
        mUUId = UUId;
    }

    @Override
    protected void performExecute() throws Exception {
        fetchListDetail();
    }

    private void fetchListDetail() {
        try {
            TransReceiverListDetailResponse responseBean = new
                    TransmissionApi(mBduss, mUid).listReceiverDetail(mStart, mCount, mUUId);
            // Only a null tasks field counts as failure, so an empty page still reaches the
            // receiver with code 1.
            if (responseBean.tasks != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", responseBean);
                mReceiver.send(1, bundle);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (IOException e) {
            // IOException and RemoteException are handed with the receiver to BaseServiceHelper,
            // while other exceptions, such as a null response, are logged and sent as code 2.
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
