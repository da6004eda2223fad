/*
 * Hands a request to send NAS files to a smart device over to an ISmartDevice service. The
 * constructor stores the device, file list, save path, bduss, uid and receiver, then calls
 * dispatch(). When execute later receives its target, it passes all stored values unchanged to
 * sendNasFiles.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;

import java.util.List;

public class DeviceTransferTask extends ServiceTask {

    private final SmartDevice mDevice;

    private final List<NASFile> mFiles;

    private final String mSavePath;

    private final String mBduss;

    private final String mUid;

    private final ResultReceiver mReceiver;

    DeviceTransferTask(@NonNull Context context, SmartDevice device, List<NASFile> files, String savePath, String bduss, String uid, ResultReceiver receiver) {
        // ServiceTask gets the simple class name of ISmartDevice, the same interface that execute
        // casts its target to.
        super(ISmartDevice.class.getSimpleName(), context);
        mDevice = device;
        mFiles = files;
        mSavePath = savePath;
        mBduss = bduss;
        mUid = uid;
        mReceiver = receiver;
        // dispatch() is the last step, so every field is set before execute can read it.
        dispatch();
    }

    @Override
    public void execute(@NonNull Object target) {
        // A target that does not implement ISmartDevice throws ClassCastException here.
        transferFiles((ISmartDevice) target);
    }

    public void transferFiles(@NonNull ISmartDevice device) {
        // The list and strings are passed on as given, with no copy or null check, so changes made
        // to the list after construction are visible to the device.
        device.sendNasFiles(mContext, mReceiver, mBduss, mUid, mDevice, mFiles, mSavePath);
    }

}
