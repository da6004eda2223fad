package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.xpan.io.SmartDeviceApi;

/**
 * Applies one action to all NAS transfer tasks of a type in a status (such as clearing the finished ones). Sends 1 when the server took it.
 */
public class DeleteNasTasksJob extends NasTaskActionJob {

    private final int mType;

    private final int mStatus;

    public DeleteNasTasksJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, int type, int status, int action) {
        super("DeleteNasTasksJob", receiver, bduss, uid, deviceId, action);
        mType = type;
        mStatus = status;
    }

    @Override
    protected void request(SmartDeviceApi api) throws Exception {
        api.batchSetNasTaskStatus(mDeviceId, mType, mStatus, mAction);
    }
}
