package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;

import java.util.List;

/**
 * Service task that waits for the ISmartDevice service and then searches the cloud files of a category for the device:
 * a {@link CloudFileListTask} that asks for a search instead of a listing.
 */
public class CloudFileSearchTask extends CloudFileListTask {

    CloudFileSearchTask(@NonNull Context context, String xpanBdid, List<Long> fsIds, ResultReceiver receiver, String bduss, String uid, CloudFileCategory category, String deviceId) {
        super(context, xpanBdid, fsIds, receiver, bduss, uid, category, deviceId);
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        device.searchFiles(mContext, mReceiver, mBduss, mUid, mXpanBdid, mFsIds, mCategory, mDeviceId);
    }
}
