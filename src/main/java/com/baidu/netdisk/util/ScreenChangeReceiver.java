package com.baidu.netdisk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Registered by the file list for screen on/off: when the screen goes off the buffered log is
 * written out, as the process may be stopped while the screen stays dark.
 */
public class ScreenChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            NetDiskLog.d(TAG, "screen off");
            NetDiskLog.flush();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            NetDiskLog.d(TAG, "screen on");
        }
    }
}
