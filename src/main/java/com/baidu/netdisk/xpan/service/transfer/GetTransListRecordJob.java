/*
 * Fetches one page of the transfer assistant's received records (type 1) or sent records (type 2)
 * from the server, mirrors it into the local content provider, and delivers it through a
 * ResultReceiver. performExecute picks the fetch method by mType. On success the page is written
 * with one batched insert and sent with result code 1, plus the start offset and op type. When the
 * request throws, loadHistoryRecords reads the same page from the provider instead, so the caller
 * still gets cached rows, or result code 2 when none exist. A refresh (op type 1 at offset 0)
 * clears the local table first, so the cache starts from the server's first page.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantContract;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantProviderHelper;

import java.io.IOException;
import java.util.ArrayList;

public class GetTransListRecordJob extends BaseReportJob {

    private final Context mContext;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    /**
     * Selects the list: 1 for received records, 2 for sent. Any other value makes performExecute
     * do nothing and send no result at all.
     */
    private final int mType;
    private final int mStart;
    private final int mLimit;
    /**
     * Op type 1 together with mStart 0 means refresh and clears the cached table. The value is
     * also echoed back in every non-empty result bundle, next to the start offset.
     */
    private int mOpType;
    /**
     * Provider helper scoped to the account's bduss. Reads, deletes and insert builders all go
     * through it, so each job touches only that account's cached rows.
     */
    private TransAssistantProviderHelper mDao;

    public GetTransListRecordJob(Context context, ResultReceiver receiver, String bduss,
            String uid, int type, int start, int limit, int opType) {
        super("GetTransListRecordJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mType = type;
        mStart = start;
        mLimit = limit;
        mOpType = opType;
        mDao = new TransAssistantProviderHelper(mBduss);
    }

    @Override
    protected void performExecute() throws Exception {
        switch (mType) {
            case 1:
                fetchReceiverList();
                break;
            case 2:
                fetchSendList();
                break;
            default:
                break;
        }
    }

    /**
     * Base result bundle carrying the op type and start offset. Every delivered page, whether live
     * or cached, starts from it.
     */
    private Bundle createBundle() {
        Bundle data = new Bundle();
        data.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", mOpType);
        data.putInt("com.baidu.netdisk.xpan.extra.START", mStart);
        return data;
    }

    /**
     * 获取接收文件列表
     */
    private void fetchReceiverList() {
        try {
            TransmissionApi api = new TransmissionApi(mBduss, mUid);
            TransReceiverListResponse response = api.listReceivers(mStart, mLimit);
            // 刷新
            if (1 == mOpType && mStart == 0) {
                Logger2.d("GetTransListRecordJob", "clean receiver list");
                mDao.deleteReceiverList(mContext);
            }
            // 插入数据库
            saveReceiverList(response);
            Bundle data = createBundle();
            data.putInt("com.baidu.netdisk.xpan.extra.START", mStart);
            data.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", mOpType);
            data.putParcelable("com.baidu.netdisk.RESULT", response);
            // Result code 1 carries the server response itself rather than a re-read from the
            // provider, so a failed batch insert still reaches the receiver.
            mReceiver.send(1, data);
        } catch (IOException e) {
            // On network or server errors the cached page is sent first and the error notice
            // second, so the receiver may get two callbacks for one job.
            loadHistoryRecords(mStart, mLimit, mType);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
        } catch (RemoteException e) {
            loadHistoryRecords(mStart, mLimit, mType);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
        } catch (Exception e) {
            // Any other failure only logs and falls back to the cache. No separate error notice is
            // sent.
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
            loadHistoryRecords(mStart, mLimit, mType);
        }
    }

    /**
     * 获取发送文件列表
     */
    private void fetchSendList() {
        try {
            TransmissionApi api = new TransmissionApi(mBduss, mUid);
            TransSendListResponse response = api.listSendTasks(mStart, mLimit);
            // 刷新
            if (1 == mOpType && mStart == 0) {
                Logger2.d("GetTransListRecordJob", "clean send list");
                mDao.deleteSendList(mContext);
            }
            // 插入数据库
            saveSendList(response);
            Bundle data = createBundle();
            data.putInt("com.baidu.netdisk.xpan.extra.START", mStart);
            data.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", mOpType);
            data.putParcelable("com.baidu.netdisk.RESULT", response);
            mReceiver.send(1, data);
        } catch (IOException e) {
            loadHistoryRecords(mStart, mLimit, mType);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
        } catch (RemoteException e) {
            loadHistoryRecords(mStart, mLimit, mType);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("GetTransListRecordJob", e.getMessage(), e);
            loadHistoryRecords(mStart, mLimit, mType);
        }
    }

    /**
     * 加载历史记录
     */
    private boolean loadHistoryRecords(int start, int limit, int type) {
        // Both call paths pass the job's own start and limit, so the query covers exactly the page
        // that failed over the network.
        Bundle data = createBundle();
        data.putInt("com.baidu.netdisk.xpan.extra.START", start);
        data.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", mOpType);
        if (type == 1) {
            ArrayList<TransReceiverListBean> tasks = mDao.queryReceiverList(mContext, start, limit);
            // An empty or null query result ends with result code 2 and an empty bundle, without
            // the start and op type extras.
            if (CollectionUtils.isEmpty(tasks)) {
                mReceiver.send(2, Bundle.EMPTY);
                return false;
            }
            // Wraps the cached rows in a fresh response object, so the receiver reads the same
            // parcelable type as after a live fetch.
            TransReceiverListResponse response = new TransReceiverListResponse();
            response.tasks = tasks;
            data.putParcelable("com.baidu.netdisk.RESULT", response);
        } else if (type == 2) {
            ArrayList<TransSendListBean> tasks = mDao.querySendList(mContext, start, limit);
            if (CollectionUtils.isEmpty(tasks)) {
                mReceiver.send(2, Bundle.EMPTY);
                return false;
            }
            TransSendListResponse response = new TransSendListResponse();
            response.tasks = tasks;
            data.putParcelable("com.baidu.netdisk.RESULT", response);
        }
        mReceiver.send(1, data);
        Logger2.d("GetTransListRecordJob", "get history records");
        return true;
    }

    private void saveReceiverList(TransReceiverListResponse response) {
        // A null response, or one without tasks, writes nothing and leaves the table as it was,
        // even right after a refresh has cleared it.
        if (response == null || CollectionUtils.isEmpty(response.tasks)) {
            return;
        }
        // One insert operation per bean, all aimed at the account-scoped list URI, so the whole
        // page is written in a single applyBatch call.
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        for (TransReceiverListBean bean : response.tasks) {
            batch.add(mDao.buildReceiverListInsert(bean, ContentProviderOperation.newInsert(
                    TransAssistantContract.ReceiverList.buildReceiverListUri(mBduss))));
        }
        flushBatch(batch);
    }

    private void saveSendList(TransSendListResponse response) {
        if (response == null || CollectionUtils.isEmpty(response.tasks)) {
            return;
        }
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        for (TransSendListBean bean : response.tasks) {
            batch.add(mDao.buildSendListInsert(bean, ContentProviderOperation.newInsert(
                    TransAssistantContract.SendList.buildSendListUri(mBduss))));
        }
        flushBatch(batch);
    }

    private void flushBatch(ArrayList<ContentProviderOperation> batch) {
        // Applies all inserts through the provider authority in one call. Any failure is logged
        // and swallowed, so the fetch methods still deliver the server response.
        if (batch.isEmpty()) {
            return;
        }
        try {
            mContext.getContentResolver()
                    .applyBatch(TransAssistantContract.AUTHORITY, batch);
            batch.clear();
        } catch (Exception e) {
            Logger2.e("GetTransListRecordJob", "flush", e);
        }
    }


}
