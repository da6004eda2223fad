/*
 * Loads one page of the files in album mAlbumId owned by ownerUk, starting at offset mStart with
 * pageSize items. The list goes to mReceiver under com.baidu.netdisk.RESULT with code 1. A null
 * list yields code 2, an empty list still counts as code 1, and nothing is stored locally.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.share.personalpage.io.model.FeedFile;

import java.util.ArrayList;

/**
 * 获取我的相册里某个相册的具体信息
 *
 */
public class GetAlbumFileListJob extends PersonalPageJob {

    private final String mAlbumId;
    private final String ownerUk;

    /**
     * The initial 0 and 25 are always overwritten by the constructor, and pageSize reaches the API
     * without any clamping.
     */
    private int mStart = 0;
    private int pageSize = 25;

    public GetAlbumFileListJob(ServiceRequest request, String ownerUk, String albumId, int start, int pageSize) {
        super("GetAlbumFileListJob", request);
        this.ownerUk = ownerUk;
        this.mAlbumId = albumId;
        this.mStart = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void execute() throws Exception {
        ArrayList<FeedFile> result = personalPageApi.getAlbumFileList(mBduss, mUid, ownerUk, mAlbumId, mStart, pageSize);
        if (mReceiver == null) {
            return;
        }
        if (result != null) {
            Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

}
