/*
 * Makes one server query that takes nothing from the intent and puts the boolean answer into
 * RESULT.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.CheckNicknameResponse;

/**
 * Asks whether the account's nickname must be set or changed; RESULT is that boolean.
 */
public class CheckNicknameJob extends CloudP2PJob {

    public CheckNicknameJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CheckNicknameJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Only mNeedModify is passed on to the receiver; any other content of the response is
        // dropped.
        CheckNicknameResponse response = check(api().checkNickname(CheckNicknameResponse.class));
        Bundle bundle = new Bundle();
        bundle.putBoolean(CloudP2PService.RESULT, response.mNeedModify);
        return bundle;
    }
}
