/*
 * Forwards the account logout broadcast to OpenService as account event -3, which OpenService
 * queues as an AccountEventTask; login events are ignored.
 */
package com.baidu.netdisk.open.service;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;

class LogoutReceiver extends AbstractAccountChangeBroadcastReceiver {
    private final OpenService service;

    LogoutReceiver(final OpenService service) {
        this.service = service;
    }

    @Override
    protected void onLogout(final Context context) {
        service.dispatchAccountEvent(-3);
    }

    @Override
    protected void onLogin(final Context context) {
        // currently it is not processed.
    }

}
