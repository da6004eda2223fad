package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;

/**
 * Sets the account's nickname (EXTRA_NAME); errors: -101 taken, -102 not allowed, -103 bad
 * format, 110 changed too often.
 */
public class SetNicknameJob extends CloudP2PJob {

    public SetNicknameJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SetNicknameJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        String nickname = mIntent.getStringExtra(CloudP2PService.EXTRA_NAME);
        check(api().setNickname(nickname));
        AccountUtils.getInstance().setNickName(nickname);
        // the guide row asking for a nickname goes
        helper().updateGuideConversation(mContext, false, 22);
        return null;
    }
}
