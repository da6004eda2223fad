/*
 * Submits a transfer of sourcePath to targetPath under destDir and then follows the resulting
 * asynchronous task through the polling in BaseFileManagerJob. performExecute runs copyTrans,
 * which tells the ResultReceiver whether the task was created. Progress and the final outcome go
 * out instead as ordered broadcasts built by notifyProgress. Request failures before polling are
 * sent to the receiver, while network or remote failures during polling are handled inside
 * pollTaskProgress.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CopyTransTaskResponse;

import java.io.IOException;

/**
 * 异步执行转存任务
 */
public class CopyTransTaskJob extends BaseFileManagerJob {

    private static final String TAG = "CopyTransTaskJob";
    private final ResultReceiver mReceiver;
    private final String sourcePath;
    private final String targetPath;
    private final String destDir;
    private final String mBduss;
    private final String mUid;

    public CopyTransTaskJob(Context context,
                            ResultReceiver receiver, String bduss, String uid, @NonNull String sourcePath, @NonNull String targetPath,
                            @NonNull String destDir) {
        super(new ServiceRequest(context, receiver, uid, bduss));
        // 转存任务类型
        mTaskType = 6;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.destDir = destDir;
    }

    @Override
    protected void performExecute() throws Exception {
        copyTrans();
    }

    private void copyTrans() {
        try {
            CopyTransTaskResponse response = new
                    TransmissionApi(mBduss, mUid).transferTask(sourcePath, targetPath, destDir);
            // A task id of 0 or less means no task exists, so nothing is polled and the receiver
            // gets code 1.
            if (response.taskId > 0) {
                // 任务创建成功
                mTaskId = response.taskId;
                // 通知上层任务创建成功
                mReceiver.send(3, Bundle.EMPTY);
                // 轮询任务进度
                pollTaskProgress();
            } else {
                mReceiver.send(1, Bundle.EMPTY);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            // Any other exception, whether from the transfer request or thrown out of polling, is
            // logged and reported as code 2 with an empty bundle.
            Logger2.e(TAG, e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }


    /**
     * Turns the end of polling into one last broadcast. Null becomes status 4, "success" becomes
     * 0, and the only other status pollTaskProgress passes here, "failed", becomes 1. The return
     * value is always 0.
     */
    @Override
    protected int onResult(FileManagerTaskResponse result) {
        if (result == null) {
            notifyProgress(null, 4);
        }
        else if (TextUtils.equals(result.status, "success")) {
            notifyProgress(result, 0);
        }
        else {
            notifyProgress(result, 1);
        }
        return 0;
    }

    @Override
    protected void notifyProgress(FileManagerTaskResponse result, int status) {
        // Each update is an ordered broadcast limited to this app's package. It carries a
        // FileManagerBroadcastBean with the task id, task type, raw response, status and
        // targetPath, and the two zeros and the false flag are the same for every update.
        Intent intent = new Intent("com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS");
        intent.setPackage(BaseApplication.getContext().getPackageName());
        FileManagerBroadcastBean bean = new FileManagerBroadcastBean(
                mTaskId, mTaskType, result, 0, 0, status, targetPath, false);
        intent.putExtra("extra_file_manager_result", bean);
        BaseApplication.getContext().sendOrderedBroadcast(intent, null);
    }
}
