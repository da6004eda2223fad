/*
 * Fetches one page of send details for an item and returns it to a ResultReceiver. The constructor
 * stores the paging window and identifiers, and performExecute passes them unchanged to
 * getSendDetail in a single request. A response whose tasks field is set is sent whole under the
 * result key with code 1; otherwise the receiver gets code 2 with an empty bundle.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransItemDetailResponse;

import java.io.IOException;

/**
 * 异步获取已分享项的转存记录
 */
public class GetTransItemDetailJob extends BaseReportJob {

    private static final String TAG = "GetTransItemDetailJob";

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final int mStart;
    private final int mCount;
    private final String mUUId;
    private final String mTId;
    private final String mFsId;
    private final int mType;
    private final String mUK;

    /**
     * No argument is checked here; start, count and the identifiers reach the server exactly as
     * given.
     */
    public GetTransItemDetailJob(ResultReceiver receiver, String bduss, String uid, int start, int count, String UUId, String TId, String fsId, int type, String UK) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mStart = start;
        mCount = count;
        mUUId = UUId;
        mTId = TId;
        mFsId = fsId;
        mType = type;
        mUK = UK;
    }

    @Override
    protected void performExecute() throws Exception {
        fetchItemDetail();
    }

    private void fetchItemDetail() {
        try {
            TransItemDetailResponse responseBean = new TransmissionApi(mBduss, mUid)
                    .getSendDetail(mStart, mCount, mUUId, mTId, mFsId, mType, mUK);
            // Only a null tasks field counts as failure, so an empty list is still sent with code
            // 1.
            if (responseBean.tasks != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", responseBean);
                mReceiver.send(1, bundle);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (IOException e) {
            // Network and remote errors are passed with the receiver to BaseServiceHelper.
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            // Any other exception, such as one from a null response, is logged and reported as
            // code 2 with an empty bundle.
            Logger2.e(TAG, e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
