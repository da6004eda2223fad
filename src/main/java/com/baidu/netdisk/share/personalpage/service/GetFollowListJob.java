/*
 * Fetches one page of the users that mUk follows, stores it in PersonalPageDb under mUk and sends
 * it to mReceiver under com.baidu.netdisk.RESULT. Start 0 replaces that user's cached follow list,
 * and a later start appends to it. Because saveResult starts true, an empty page is reported with
 * code 1; only a null page or a failed write gives code 2.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取指定用户的关注列表
 *
 */
public class GetFollowListJob extends PersonalPageJob {

    private final String mUk;
    private int mStart = 0;
    private int pageSize = 25;

    public GetFollowListJob(ServiceRequest request, String uk, int start, int pageSize) {
        super("GetFollowListJob", request);
        this.mUk = uk;
        this.mStart = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void execute() throws Exception {
        // Any pageSize above 15 or not positive is reset to 15; for example, 25 becomes 15 while
        // 12 is kept.
        if (this.pageSize > 15 || this.pageSize <= 0) {
            this.pageSize = 15;
        }
        ArrayList<FollowInfo> result = (ArrayList<FollowInfo>) personalPageApi.getFollowList(mBduss, mUid, mUk, mStart, pageSize);
        boolean saveResult = true;
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDb db = new PersonalPageDb(mBduss);
            if (mStart == 0) {
                saveResult = db.replaceFollows(mContext.getApplicationContext(), result, mUk);
            } else {
                saveResult = db.appendFollows(mContext.getApplicationContext(), result, mUk);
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
