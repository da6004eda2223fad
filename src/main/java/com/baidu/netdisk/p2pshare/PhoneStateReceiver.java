/*
 * Stops LAN discovery when a call starts, if the near-field feature is on. A call starts on an
 * outgoing call, or on any phone-state broadcast whose state is not idle, such as ringing or
 * off-hook.
 */
package com.baidu.netdisk.p2pshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 来电或去电时停止向局域网声明本机，通话期间不再被电脑发现
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A phone-state broadcast with no EXTRA_STATE also counts as a call start, because null
        // never equals EXTRA_STATE_IDLE.
        boolean callStarted = Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                || (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
                && !TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
        if (callStarted && P2PShareManager.isEnabled()) {
            NearFieldManager2.getInstance().stopDiscovery();
        }
    }
}
