/*
 * Fetches details of file mFsid in album mAlbumId owned by ownerUk through getAlbumFileById. The
 * AlbumFileInfo goes to mReceiver as a Parcelable under com.baidu.netdisk.RESULT with code 1; a
 * null result yields code 2 with an empty bundle. Nothing is cached locally.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.share.personalpage.io.model.AlbumFileInfo;

/**
 * 获取相册内文件的详细信息
 *
 */
public class GetAlbumFileByIdJob extends PersonalPageJob {

    private final String mAlbumId;
    private final String mFsid;
    private final String ownerUk;

    /**
     * The constructor takes ownerUk, fsid, albumId, while the API call receives albumId before
     * fsid, so keep both orders in mind when editing.
     */
    public GetAlbumFileByIdJob(ServiceRequest request, String ownerUk, String fsid, String albumId) {
        super("GetAlbumFileByIdJob", request);
        this.ownerUk = ownerUk;
        this.mFsid = fsid;
        this.mAlbumId = albumId;
    }

    @Override
    protected void execute() throws Exception {
        AlbumFileInfo info = personalPageApi.getAlbumFileById(mBduss, mUid, ownerUk, mAlbumId, mFsid);
        if (mReceiver == null) {
            return;
        }
        if (info != null) {
            Bundle resultData = new Bundle();
            resultData.putParcelable("com.baidu.netdisk.RESULT", info);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

}
