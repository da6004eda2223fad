/*
 * Runs a one-time setup per uid, guarded by a boolean preference. When the flag is unset, it
 * inserts the guide rows through the provider helper and then sets the flag.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The first start of the message center for an account: the guide rows of the conversation list
 * (share files, find friends, set a nickname) once.
 */
public class InitialSyncJob extends CloudP2PJob {

    public InitialSyncJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("InitialSyncJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // The key carries the uid, so each account that signs in gets its own guide rows once.
        String key = "cloudp2p_initial_sync_" + mUid;
        if (ConfigPreferences.getInstance().getBoolean(key, false)) {
            return NO_RESULT;
        }
        CloudP2PProviderHelper helper = helper();
        helper.insertShareGuideMessage(mContext);
        helper.insertFriendGuideConversation(mContext);
        if (TextUtils.isEmpty(AccountUtils.getInstance().getNickName())) {
            // Only an account with a null or empty nickname gets this update; the true and 22
            // arguments are passed as given.
            helper.updateGuideConversation(mContext, true, 22);
        }
        // The flag is written after the inserts, so if one of them throws, the next run inserts
        // them again.
        ConfigPreferences.getInstance().putBoolean(key, true);
        ConfigPreferences.getInstance().commit();
        return NO_RESULT;
    }
}
