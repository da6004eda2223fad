/*
 * Fetches one page of the fans of user mUk, caches it in PersonalPageDb keyed by mUk and returns
 * it to mReceiver. Offset 0 replaces the cached fans for mUk, and any other offset appends. An
 * empty or null page writes nothing; a null page still yields code 2 and an empty one code 1.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.personalpage.io.model.FansInfo;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取指定用户的粉丝列表
 *
 */
public class GetFansListJob extends PersonalPageJob {

    private final String mUk;
    private int mStart = 0;
    private int pageSize = 25;

    public GetFansListJob(ServiceRequest request, String uk, int start, int pageSize) {
        super("GetFansListJob", request);
        this.mUk = uk;
        this.mStart = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void execute() throws Exception {

        // Clamps the page size before the request: 40 becomes 15, 0 or -3 becomes 15, and 10 stays
        // 10. The clamp rewrites the field, so the new value persists if execute runs again.
        if (this.pageSize > 15 || this.pageSize <= 0) {
            this.pageSize = 15;
        }

        ArrayList<FansInfo> result = (ArrayList<FansInfo>) personalPageApi.getFansList(mBduss, mUid, mUk, mStart, pageSize);

        boolean saveResult = true;
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDb db = new PersonalPageDb(mBduss);
            if (mStart == 0) {
                saveResult = db.replaceFans(mContext.getApplicationContext(), result, mUk);
            } else {
                saveResult = db.appendFans(mContext.getApplicationContext(), result, mUk);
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
