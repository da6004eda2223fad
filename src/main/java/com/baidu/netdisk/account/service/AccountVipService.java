package com.baidu.netdisk.account.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.main.caller.VipStatusFacade;

/**
 * Refreshes the account's VIP status from the server.
 */
public class AccountVipService {

    /** Asks for the status; the receiver (may be null) hears 1 once the request is on its way. */
    public static void refreshVipStatus(Context context, ResultReceiver receiver) {
        VipStatusFacade.syncStatus();
        if (receiver != null) {
            receiver.send(1, null);
        }
    }
}
