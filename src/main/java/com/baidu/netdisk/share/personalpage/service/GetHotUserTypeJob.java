/*
 * Fetches the list of hot-user categories for the session and saves a non-empty list with
 * saveHotUserTypes. It passes the list to mReceiver under com.baidu.netdisk.RESULT with code 1. A
 * null list or a failed save gives code 2 with an empty bundle, while an empty list is not saved
 * but is still reported as code 1.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.share.personalpage.io.model.HotUserType;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取热门用户分类列表
 *
 */
public class GetHotUserTypeJob extends PersonalPageJob {

    public GetHotUserTypeJob(ServiceRequest request) {
        super("GetHotUserTypeJob", request);
    }

    @Override
    protected void execute() throws Exception {

        ArrayList<HotUserType> result = personalPageApi.getHotUserTypes(mBduss, mUid);

        boolean saveResult = true;
        if (result != null && result.size() > 0) {
            PersonalPageDb db = new PersonalPageDb(mBduss);
            saveResult = db.saveHotUserTypes(mContext.getApplicationContext(), result);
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
