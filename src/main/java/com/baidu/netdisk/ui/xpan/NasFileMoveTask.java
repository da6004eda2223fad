/*
 * Stores a destination and file ids, then dispatches itself under the ISmartDevice service name.
 * When the service is ready, execute hands the values to moveFiles, whose result goes to the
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
 * Service task that waits for the ISmartDevice service and then moves the files to the destination device.
 */
public class NasFileMoveTask extends ServiceTask {

    private final String mDest;

    private final List<Long> mFsIds;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    NasFileMoveTask(@NonNull Context context, String dest, List<Long> fsIds, ResultReceiver receiver, String bduss, String uid) {
        super(ISmartDevice.class.getSimpleName(), context);
        mDest = dest;
        mFsIds = fsIds;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        // dispatch follows all assignments so execute sees every field.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        // moveFiles takes the receiver first and the file ids last, an order unlike copyFiles'.
        device.moveFiles(mContext, mReceiver, mBduss, mUid, mDest, mFsIds);
    }
}
