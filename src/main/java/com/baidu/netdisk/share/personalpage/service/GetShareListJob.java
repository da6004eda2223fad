/*
 * Loads one page of the public shares of user mUK filtered by mCategory, caches it in
 * PersonalPageDb under mUK and returns it to mReceiver. Offset 0 replaces that user's cached
 * shares, and other offsets append. Code 1 needs a non-null list and, when anything was written, a
 * successful write.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.personalpage.io.model.Feed;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取公开分享记录列表
 *
 */
public class GetShareListJob extends PersonalPageJob {

    private final String mUK;
    private final int mCategory;

    private int mStart = 0;
    private int pageSize = 25;

    public GetShareListJob(ServiceRequest request, String uk, int category, int start, int pageSize) {
        super("GetShareListJob", request);
        this.mUK = uk;
        this.mCategory = category;
        this.mStart = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void execute() throws Exception {

        ArrayList<Feed> result = (ArrayList<Feed>) personalPageApi.getShareList(mBduss, mUid, 1, mUK, mCategory, mStart, pageSize);
        boolean saveResult = true;
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDb db = new PersonalPageDb(mBduss);
            if (mStart == 0) {
                saveResult = db.replaceShares(mContext.getApplicationContext(), result, mUK);
            } else {
                // appendShares takes mUK before the list, the reverse of replaceShares, so keep
                // each call's argument order when editing.
                saveResult = db.appendShares(mContext.getApplicationContext(), mUK, result);
            }
        }

        if (mReceiver == null) {
            return;
        }
        if (result != null && saveResult) {
            Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

    /**
     * Marks this job retryable, as AddFollowJob and GetUserInfoJob also do.
     */
    @Override
    protected boolean isRetryable() {
        return true;
    }
}
