/*
 * Turns the login and logout broadcasts into onLogin and onLogout calls for subclasses; any other
 * action is ignored.
 */
package com.baidu.netdisk.account.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 账号登录、退出的广播（com.baidu.netdisk.ACTION_LOGIN / com.baidu.netdisk.ACTION_LOGOUT，
 * 需 com.baidu.netdisk.permission.BROADCAST 权限），由 AccountLogoutHelper 发出
 */
public abstract class AbstractAccountChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither string, so neither callback
        // runs.
        String action = intent == null ? null : intent.getAction();
        if ("com.baidu.netdisk.ACTION_LOGIN".equals(action)) {
            onLogin(context);
        } else if ("com.baidu.netdisk.ACTION_LOGOUT".equals(action)) {
            onLogout(context);
        }
    }

    protected abstract void onLogin(Context context);

    protected abstract void onLogout(Context context);
}
