/*
 * Polls the status of a server-side asynchronous file-manager task and hands each step to a
 * subclass. A subclass sets mTaskId and mTaskType once its own request has created the task, then
 * calls pollTaskProgress. That call blocks the thread while it queries through queryTask, passes
 * each unfinished response to notifyProgress with status 0, and waits for an interval from
 * computeSleepTime. On a terminal status or a null query result it calls onResult, and network or
 * remote failures go to notifyProgress with a null response and status 4. The sleepTime field
 * carries the adaptive interval across loop iterations and is not reset when pollTaskProgress
 * starts.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.FileManagerApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 文件管理job 基类
 */
abstract class BaseFileManagerJob extends BaseReportJob {

    private static final String TAG = "BaseFileManagerJob";

    // 轮询间隔初始值
    private long sleepTime = 1000;
    protected final Context mContext;
    protected final ResultReceiver mResultReceiver;
    protected final String mBduss;
    protected final String mUid;
    /**
     * Assigned by a subclass after the server returns a task id; until then it holds 0, and
     * pollTaskProgress queries whatever value is set.
     */
    protected long mTaskId;

    protected int mTaskType;//任务类型

    /**
     * Copies the context, receiver and credentials out of the request, while mTaskId and mTaskType
     * keep their default 0 until a subclass assigns them.
     */
    BaseFileManagerJob(ServiceRequest request) {
        super(TAG);
        mContext = request.getContext();
        mResultReceiver = request.mResultReceiver;
        mBduss = request.mBduss;
        mUid = request.mUid;

    }

    /**
     * 查询异步任务状态
     *
     * @param taskId
     * @return 任务状态，出现证书或解析异常时返回null
     */
    private FileManagerTaskResponse queryTask(long taskId) throws RemoteException, IOException {
        // Builds a new FileManagerApi for each query from the stored credentials and passes only
        // the task id. Key, certificate and JSON errors are logged and mapped to null, which
        // pollTaskProgress treats as the end of polling. RemoteException and IOException propagate
        // to the caller.
        try {
            return new FileManagerApi(mBduss, mUid).queryTaskStatus(taskId, null, null, null, null, null);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "KeyManagementException", e);
            return null;
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "UnrecoverableKeyException", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "NoSuchAlgorithmException", e);
            return null;
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "KeyStoreException", e);
            return null;
        } catch (JSONException e) {
            Logger2.e(TAG, "JSONException", e);
            return null;
        }
    }

    /**
     * Adapts the wait to the progress made since the last query. A gain of 5 or less adds one
     * second, a gain of 10 or more removes one, and 6 to 9 keeps it. For example, from 3000 ms a
     * move from 40 to 43 gives 4000, and then 43 to 60 gives 3000.
     */
    private long computeSleepTime(final int lastProgress, final int currentProgress) {
        // 接近完成时恢复最短轮询间隔
        if (currentProgress >= 98) {
            sleepTime = 1000;
        } else {
            final int diff = currentProgress - lastProgress;
            if (diff <= 5) {
                sleepTime += 1000;
            } else if (diff >= 10) {
                sleepTime -= 1000;
            }
        }
        // A drop in progress gives a negative diff, which counts as slow and adds a second, and
        // these bounds keep every interval between 1 and 10 seconds.
        if (sleepTime < 1000) {
            sleepTime = 1000;
        }
        if (sleepTime > 10000) {
            sleepTime = 10000;
        }
        Logger2.d(TAG, "computeSleepTime " + lastProgress + " " + currentProgress + " " + sleepTime);
        return sleepTime;
    }

    /**
     * 轮询{@link #queryTask(long)}接口，获取异步任务进度
     */
    void pollTaskProgress() {
        // Blocks the calling thread until the task reports success or failed, a query returns
        // null, or the thread is interrupted. Each other response is broadcast with status 0
        // before the sleep.
        FileManagerTaskResponse result = null;
        // Starts at 0, so the first interval is judged against progress 0; a first report of 3
        // grows the initial 1000 ms to 2000.
        int lastProgress = 0;
        try {
            while (true) {
                result = queryTask(mTaskId);
                if (result == null) {
                    Logger2.d(TAG, "result == null: return");
                    break;
                }
                Logger2.d(TAG,
                        "progress =: " + result.progress + " status:" + result.status + " task_errno:" + result.taskErrno);
                // Only these two exact strings end the loop; any other status, including null,
                // keeps polling.
                if ("success".equals(result.status)
                        || "failed".equals(result.status)) {
                    Logger2.d(TAG, "status =: " + result.status);
                    break;
                }
                notifyProgress(result, 0);
                // An interrupt restores the flag and stops polling without calling onResult.
                try {
                    Thread.sleep(computeSleepTime(lastProgress, result.progress));
                } catch (InterruptedException e) {
                    Logger2.e(TAG, "", e);
                    Thread.currentThread().interrupt();
                    return;
                }
                // Updated after the sleep so the next interval is computed from the gain between
                // consecutive reports.
                lastProgress = result.progress;
            }
            // Reached on a terminal status or a null query, so onResult must accept a null
            // response.
            onResult(result);
        } catch (RemoteException e) {
            Logger2.w(TAG, "", e);
            notifyProgress(null, 4);
        } catch (IOException e) {
            Logger2.w(TAG, "", e);
            notifyProgress(null, 4);
        }

    }

    protected abstract int onResult(FileManagerTaskResponse result);
    protected abstract void notifyProgress(FileManagerTaskResponse result, int status);
}
