package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.xpan.io.SmartDeviceApi;

import java.util.List;

/**
 * Applies one action to a list of NAS transfer tasks of a type. Sends 1 when the server took it.
 */
public class OperateFileListJob extends NasTaskActionJob {

    private final int mTaskType;

    private final List<Long> mTaskIds;

    public OperateFileListJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, int taskType, List<Long> taskIds, int action) {
        super("OperateFileListJob", receiver, bduss, uid, deviceId, action);
        mTaskType = taskType;
        mTaskIds = taskIds;
    }

    @Override
    protected void request(SmartDeviceApi api) throws Exception {
        api.batchOperateNasTasks(mDeviceId, mTaskType, mTaskIds, mAction);
    }
}
