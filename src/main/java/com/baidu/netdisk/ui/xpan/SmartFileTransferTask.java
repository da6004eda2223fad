/*
 * Holds the arguments of one file transfer to a smart device and hands them unchanged to
 * ISmartDevice.transferFiles once the task runs. The constructor stores every argument and then
 * starts the task itself with dispatch(); execute later receives the service object.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;
import com.baidu.netdisk.xpan.ISmartDevice;

import java.util.ArrayList;

/**
 * Service task that waits for the ISmartDevice service and then transfers files (by id, path or share link) to the device.
 */
public class SmartFileTransferTask extends ServiceTask {

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final int mType;

    private final ArrayList<Long> mFsIds;

    private final String mPath;

    private final String mDomain;

    private final String mFileKey;

    private final String mShareKey;

    private final String mSign;

    SmartFileTransferTask(@NonNull Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, int type, ArrayList<Long> fsIds, String path, String domain, String fileKey, String shareKey, String sign) {
        // The service is named by the simple name of the ISmartDevice interface, and execute casts
        // whatever target arrives to that interface.
        super(ISmartDevice.class.getSimpleName(), context);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mType = type;
        mFsIds = fsIds;
        mPath = path;
        mDomain = domain;
        mFileKey = fileKey;
        mShareKey = shareKey;
        mSign = sign;
        // Comes last so that every field is set before the task is handed on, because execute
        // reads them all.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        ISmartDevice device = (ISmartDevice) target;
        device.transferFiles(mContext, mReceiver, mBduss, mUid, mDeviceId, mType, mFsIds, mPath, mDomain, mFileKey, mShareKey, mSign);
    }
}
