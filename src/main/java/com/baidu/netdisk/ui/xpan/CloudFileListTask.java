/*
 * Stores the arguments for listing a category's cloud files on a device. The constructor hands
 * ServiceTask the ISmartDevice service name, then calls dispatch. When the service is available,
 * execute casts the target and passes the stored values to listCloudFiles. The fields are
 * package-private, so CloudFileSearchTask reuses them.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;
import com.baidu.netdisk.xpan.ISmartDevice;

import com.baidu.netdisk.xpan.constants.CloudFileCategory;

import java.util.List;

/**
 * Service task that waits for the ISmartDevice service and then lists the cloud files of a category for the device.
 */
public class CloudFileListTask extends ServiceTask {

    final String mXpanBdid;

    final List<Long> mFsIds;

    final ResultReceiver mReceiver;

    final String mBduss;

    final String mUid;

    final CloudFileCategory mCategory;

    final String mDeviceId;

    CloudFileListTask(@NonNull Context context, String xpanBdid, List<Long> fsIds, ResultReceiver receiver, String bduss, String uid, CloudFileCategory category, String deviceId) {
        super(ISmartDevice.class.getSimpleName(), context);
        mXpanBdid = xpanBdid;
        mFsIds = fsIds;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mCategory = category;
        mDeviceId = deviceId;
        // dispatch comes last so every field is assigned before execute can run.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        // The argument order differs from the constructor's: the receiver comes before bduss, and
        // xpanBdid comes after uid.
        device.listCloudFiles(mContext, mReceiver, mBduss, mUid, mXpanBdid, mFsIds, mCategory, mDeviceId);
    }
}
