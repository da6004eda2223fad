/*
 * Asks for the account's own info, saves the first user's nickname through AccountUtils, and
 * returns the whole response wrapped by result.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;

/**
 * Fetches the account's own user info and keeps its nickname; RESULT is the answer.
 */
public class GetSelfInfoJob extends CloudP2PJob {

    public GetSelfInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetSelfInfoJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        SearchUserResponse response = check(api().getSelfInfo());
        // The nickname changes only when the list is non-empty. Otherwise the stored nickname
        // stays, and the response is still returned.
        if (response.mUserInfo != null && !response.mUserInfo.isEmpty()) {
            // The first entry is taken to be the account itself.
            UserInfoBean self = response.mUserInfo.get(0);
            AccountUtils.getInstance().setNickName(self.mNickName);
        }
        return result(response);
    }
}
