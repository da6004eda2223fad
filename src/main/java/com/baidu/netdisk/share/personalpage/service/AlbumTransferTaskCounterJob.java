/*
 * Calls personalPageApi.countAlbumTransferTasks for file mFsid in album mAlbumId owned by mUK, on
 * behalf of the session in mBduss and mUid. Only the boolean outcome reaches mReceiver: code 1
 * when true and code 2 when false, each with Bundle.EMPTY. Nothing is stored locally and no data
 * is returned.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;

/**
 * 保存相册文件到网盘的计数
 *
 */
public class AlbumTransferTaskCounterJob extends PersonalPageJob {

    private final String mAlbumId;
    private final String mUK;
    private final String mFsid;

    public AlbumTransferTaskCounterJob(ServiceRequest request, String uk, String albumId, String fsid) {
        super("AlbumTransferTaskCounterJob", request);
        this.mUK = uk;
        this.mAlbumId = albumId;
        this.mFsid = fsid;
    }

    @Override
    protected void execute() throws Exception {
        boolean result = personalPageApi.countAlbumTransferTasks(mBduss, mUid, mUK, mAlbumId, mFsid);
        // With no receiver the API call still runs, but its outcome is dropped.
        if (mReceiver == null) {
            return;
        }
        if (result) {
            mReceiver.send(1, Bundle.EMPTY);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
