/*
 * Stores a device id, a type, task ids and one action code, then dispatches itself under the
 * ISmartDevice service name. When the service is ready, execute applies the action to every listed
 * task through handleNasTasks, and the result goes to the receiver.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;
import com.baidu.netdisk.xpan.ISmartDevice;

import java.util.List;

/**
 * Service task that waits for the ISmartDevice service and then applies one action to a list of NAS tasks.
 */
public class NasTaskHandleTask extends ServiceTask {

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    /**
     * Passed to handleNasTasks unchanged.
     */
    private final int mType;

    private final List<Long> mTaskIds;

    /**
     * Passed to handleNasTasks unchanged, after the task ids.
     */
    private final int mAction;

    NasTaskHandleTask(@NonNull Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, int type, List<Long> taskIds, int action) {
        super(ISmartDevice.class.getSimpleName(), context);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mType = type;
        mTaskIds = taskIds;
        mAction = action;
        // dispatch follows all assignments so execute sees every field.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        // The argument order matches the constructor's, except that the context comes from
        // ServiceTask.
        device.handleNasTasks(mContext, mReceiver, mBduss, mUid, mDeviceId, mType, mTaskIds, mAction);
    }
}
