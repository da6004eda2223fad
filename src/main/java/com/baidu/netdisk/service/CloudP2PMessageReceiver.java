/*
 * Turns the new-message broadcast into a notification bar notice with the app's fixed new-message
 * text; it ignores every other action and reads nothing else from the intent.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.R;
import com.baidu.netdisk.util.ActivityUtils;

/**
 * 新消息广播的最后一站：打开着的会话、消息页先收到并截下它；没有界面截下时在通知栏提示新消息
 */
class CloudP2PMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.baidu.netdisk.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION".equals(intent.getAction())) {
            return;
        }
        ActivityUtils.showNotification(context, context.getString(R.string.notification_cloudp2p_new_message));
    }
}
