/*
 * Fetches the profile of user mUK, stamps mUK into the result, caches it in PersonalPageDb and
 * returns it to mReceiver as a Parcelable. When mUK equals the signed-in account's uk and
 * mIsFromWap is false, the profile fields are also copied into the account through AccountUtils.
 * Code 1 needs a non-null result and, in that account case, a successful account save. The
 * PersonalPageDb write's outcome does not affect the reply.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoJob extends PersonalPageJob {

    private final String mUK;
    private final boolean mIsFromWap;

    public GetUserInfoJob(ServiceRequest request, String userKey, boolean isFromWap) {
        super("GetUserInfoJob", request);
        this.mUK = userKey;
        this.mIsFromWap = isFromWap;
    }

    @Override
    protected void execute() throws Exception {
        UserInfo result = personalPageApi.getUserInfo(mBduss, mUid, mUK);
        boolean saveResult = true;
        if (result != null) {
            // Overwrites whatever uk the response carried, so the cached and returned record, and
            // userInfo.uk below, use the requested uk.
            result.uk = mUK;
            // The result is copied into the account only when the requested uk is the account's
            // own uk and mIsFromWap is false. Only that account save can turn saveResult false.
            if (TextUtils.equals(String.valueOf(AccountUtils.getInstance().getUk()), mUK) && !mIsFromWap) {
                // 将获取到的个人主页信息同步到账号
                PersonalPageUserInfo userInfo = new PersonalPageUserInfo();
                userInfo.avatarURL = result.avatarURL;
                userInfo.fansCount = result.fansCount;
                userInfo.followCount = result.followCount;
                userInfo.intro = result.intro;
                userInfo.isVIP = result.isVIP;
                userInfo.name = result.name;
                userInfo.pubshareCount = result.pubshareCount;
                userInfo.uk = result.uk;
                userInfo.userType = result.userType;
                saveResult = AccountUtils.getInstance().savePersonalPageUserInfo(mContext.getApplicationContext(), userInfo);
            }
            // The single record is wrapped in a list because saveUserInfo takes a list. This write
            // happens whether or not the account copy ran or succeeded.
            ArrayList<UserInfo> usersToSave = new ArrayList<UserInfo>();
            usersToSave.add(result);
            PersonalPageDb db = new PersonalPageDb(mBduss);
            db.saveUserInfo(mContext.getApplicationContext(), usersToSave);
        }
        if (mReceiver == null) {
            return;
        }
        if (result != null && saveResult) {
            Bundle resultData = new Bundle();
            resultData.putParcelable("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }
}
