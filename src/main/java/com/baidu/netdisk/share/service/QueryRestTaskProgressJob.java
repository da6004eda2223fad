/*
 * Polls the server for the progress of the given offline tasks, writes what it reports into
 * OfflineTaskDb and replies through the receiver. Remote and I/O errors go to the
 * BaseServiceHelper error senders, and any other exception sends code 2. On success, the
 * response's progress list is replaced by the tasks updateProgress reports as newly finished. The
 * response is then sent under RESULT with code 1.
 */
package com.baidu.netdisk.share.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.io.OfflineDownloadRequest;
import com.baidu.netdisk.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisk.share.storage.db.OfflineTaskDb;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 查询离线下载任务的进度，更新本地任务状态，把新完成的任务交给receiver
 */
class QueryRestTaskProgressJob extends BaseJob2 {

    private static final String TAG = "QueryRestTaskProgressJob";

    private final Context mContext;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final ArrayList<String> mTaskIds;

    QueryRestTaskProgressJob(Context context, ResultReceiver receiver, String bduss, String uid,
                             ArrayList<String> taskIds) {
        super(TAG);
        // Keeps only the application context, so the job does not hold an activity while it waits
        // on the network.
        mContext = context.getApplicationContext();
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mTaskIds = taskIds;
    }

    @Override
    protected void performExecute() {
        QueryRestTaskProgressResponse response;
        try {
            response = new OfflineDownloadRequest(mBduss, mUid).queryRestTaskProgress(mTaskIds);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            return;
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            return;
        } catch (Exception e) {
            Logger2.e(TAG, "query failed", e);
            if (mReceiver != null) {
                mReceiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        // Keeps only the tasks that moved from downloading to finished in this update, so a task
        // already finished locally is not reported again. Example: the server reports A as
        // finished and B as downloading, and A was stored as downloading. The list sent back then
        // holds only A.
        response.restTaskProgressList = new OfflineTaskDb(mBduss).updateProgress(mContext,
                response.restTaskProgressList);
        // The database is updated even when there is no receiver to tell.
        if (mReceiver != null) {
            Bundle data = new Bundle();
            data.putParcelable("com.baidu.netdisk.RESULT", response);
            mReceiver.send(1, data);
        }
    }
}
