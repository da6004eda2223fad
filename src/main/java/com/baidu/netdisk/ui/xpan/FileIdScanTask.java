/*
 * Stores a device id and file ids, then dispatches itself under the ISmartDevice service name.
 * Once that service is ready, execute passes the values to scanFileIds, which reports through the
 * receiver.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;
import com.baidu.netdisk.xpan.ISmartDevice;

import java.util.List;

/**
 * Service task that waits for the ISmartDevice service and then hands the file ids to the device.
 */
public class FileIdScanTask extends ServiceTask {

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final List<Long> mFsIds;

    FileIdScanTask(@NonNull Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, List<Long> fsIds) {
        super(ISmartDevice.class.getSimpleName(), context);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mFsIds = fsIds;
        // All fields are set before dispatch, because execute reads them.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        // The receiver comes before the credentials here, unlike the constructor's context-first
        // grouping.
        device.scanFileIds(mContext, mReceiver, mBduss, mUid, mDeviceId, mFsIds);
    }
}
