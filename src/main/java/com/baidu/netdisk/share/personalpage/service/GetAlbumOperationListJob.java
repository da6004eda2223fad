/*
 * Fetches one page of album mAlbumId's operation records for owner ownerUk, starting at mStart. It
 * sends the AlbumOperationList to mReceiver as a Parcelable with code 1, or code 2 with an empty
 * bundle when the API returns null.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.share.personalpage.io.model.AlbumOperationList;

/**
 * 获取相册操作记录
 *
 */
public class GetAlbumOperationListJob extends PersonalPageJob {

    private final String mAlbumId;
    private final String ownerUk;

    private int mStart = 0;
    /**
     * Page size is fixed at 25, so callers choose only the start offset, unlike in the album file
     * list job.
     */
    private final int pageSize = 25;

    public GetAlbumOperationListJob(ServiceRequest request, String ownerUk, String albumId, int start) {
        super("GetAlbumOperationListJob", request);
        this.ownerUk = ownerUk;
        this.mAlbumId = albumId;
        this.mStart = start;
    }

    @Override
    protected void execute() throws Exception {
        AlbumOperationList result = personalPageApi.getAlbumOperationList(mBduss, mUid, ownerUk, mAlbumId, mStart, pageSize);
        if (mReceiver == null) {
            return;
        }
        if (result != null) {
            Bundle resultData = new Bundle();
            resultData.putParcelable("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

}
