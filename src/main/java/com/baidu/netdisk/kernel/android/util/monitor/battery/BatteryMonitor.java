package com.baidu.netdisk.kernel.android.util.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The battery's level and charging state, kept up to date while some component has registered.
 */
public class BatteryMonitor {

    /** Below this level (in percent) and not charging, the battery is low. */
    private static final int LOW_LEVEL = 20;

    private static volatile int sLevel = -1;

    private static volatile boolean sCharging;

    private static final Map<Context, BroadcastReceiver> RECEIVERS = new WeakHashMap<Context, BroadcastReceiver>();

    public static synchronized void register(Context context) {
        if (RECEIVERS.containsKey(context)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(intent);
            }
        };
        RECEIVERS.put(context, receiver);
        // The battery broadcast is sticky: registering returns the current state at once.
        update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public static synchronized void unregister(Context context) {
        BroadcastReceiver receiver = RECEIVERS.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
        }
    }

    /** The level in percent, or -1 before any state is known. */
    public static int getBatteryLevel() {
        return sLevel;
    }

    public static boolean isCharging() {
        return sCharging;
    }

    /** Charging, or at least 20 percent; an unknown level counts as normal. */
    public static boolean isBatteryNormal() {
        return sCharging || sLevel < 0 || sLevel >= LOW_LEVEL;
    }

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            sLevel = level * 100 / scale;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        sCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
