package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Fetches the WeChat friends who use the app, as recommendations; new ones mark the add-friend
 * entry as new.
 */
public class GetWeixinRecommendJob extends CloudP2PJob {

    public GetWeixinRecommendJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetWeixinRecommendJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        if (GetRecommendJob.store(this, "weixin") > 0) {
            ConfigPreferences.getPreferences().putBoolean("key_weixin_friends_show_new", true);
            ConfigPreferences.getPreferences().commit();
        }
        return null;
    }
}
