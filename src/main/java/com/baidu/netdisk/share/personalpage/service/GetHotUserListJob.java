/*
 * Fetches one page of hot users in category mCategory, caches it in PersonalPageDb under that
 * category and returns it to mReceiver. Offset 0 replaces the category's cached users, and other
 * offsets append. Code 1 needs a non-null list and, when the list was non-empty, a successful
 * write; otherwise code 2 is sent with an empty bundle.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取明星U列表
 *
 */
public class GetHotUserListJob extends PersonalPageJob {

    private int mStart = 0;
    private int pageSize = 25;
    /**
     * Passed unchanged to the API and used as the cache key for both replace and append.
     */
    private final int mCategory;

    public GetHotUserListJob(ServiceRequest request, int start, int pageSize, int category) {
        super("GetHotUserListJob", request);
        this.mStart = start;
        this.pageSize = pageSize;
        this.mCategory = category;
    }

    @Override
    protected void execute() throws Exception {

        // Same clamp as in the fans and follow jobs: a page size outside 1 to 15 becomes 15.
        if (this.pageSize > 15 || this.pageSize <= 0) {
            this.pageSize = 15;
        }

        ArrayList<HotUserInfo> result = (ArrayList<HotUserInfo>) personalPageApi.getHotUserList(mBduss, mUid, mStart, pageSize, mCategory);
        boolean saveResult = true;
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDb db = new PersonalPageDb(mBduss);
            if (mStart == 0) {
                saveResult = db.replaceHotUsers(mContext.getApplicationContext(), result, mCategory);
            } else {
                saveResult = db.appendHotUsers(mContext.getApplicationContext(), result, mCategory);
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
}
