/*
 * Reacts to account broadcasts: a login initialises the trade platform through TradeApiFacade, and
 * a logout clears IncentiveManager's initialised flag.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.ui.manager.IncentiveManager;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {


    private static final String TAG = "AccountChangeListener";

    @Override
    protected void onLogin(Context context) {
        TradeApiFacade.initTradePlatform(context);
    }

    @Override
    protected void onLogout(Context context) {
        IncentiveManager.INSTANCE.setInitialized(false);
    }
}
