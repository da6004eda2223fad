/*
 * Listens for account change broadcasts. A login calls AppStatsManager.of() and ignores its return
 * value, while a logout does nothing.
 */
package com.baidu.netdisk.statistics;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.stats.AppStatsManager;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver{
    @Override
    protected void onLogin(Context context) {
        AppStatsManager.of();
    }

    @Override
    protected void onLogout(Context context) {
    }
}
