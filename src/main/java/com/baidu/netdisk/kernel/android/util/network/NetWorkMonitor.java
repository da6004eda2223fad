/*
 * Registers itself for connectivity broadcasts on the application context when given a context,
 * and on each broadcast reads whether a network is connected, whether it is wifi, and a generation
 * number from NetworkStatusHolder. It compares these with the values from the previous broadcast
 * and tells the listener only on the first broadcast or when any of them differs. Repeated
 * identical broadcasts are dropped.
 */
package com.baidu.netdisk.kernel.android.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the connectivity broadcasts from construction until unregister and tells the listener
 * when the connection or its kind (wifi or not) changes.
 */
public class NetWorkMonitor extends BroadcastReceiver {

    public interface NetWorkChangeListener {

        /**
         * A network is up: wifi or another one.
         */
        void onNetworkChanged(boolean connected, boolean wifi);

        /**
         * The connection is gone.
         */
        void onNoNetwork();
    }

    private final NetWorkChangeListener mListener;

    /**
     * True only after the constructor has registered, so unregister does nothing for a monitor
     * made without a context.
     */
    private boolean mRegistered;

    /**
     * False until the first broadcast, so that one always reaches the listener.
     */
    private boolean mKnown;

    private boolean mConnected;

    private boolean mWifi;

    private int mGeneration;

    public NetWorkMonitor(NetWorkChangeListener listener, Context context) {
        mListener = listener;
        if (context != null) {
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public void unregister(Context context) {
        if (!mRegistered || context == null) {
            return;
        }
        // Cleared before unregistering, so a second call returns early even if this one throws.
        mRegistered = false;
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetworkUtils2.isConnected(context);
        boolean wifi = NetworkUtils2.isWifi(context);
        int generation = NetworkStatusHolder.getGeneration();
        // Example: last seen connected on wifi with generation 3; a broadcast still connected on
        // wifi but with generation 4 counts as a change.
        boolean changed = !mKnown || mConnected != connected || mWifi != wifi || mGeneration != generation;
        mKnown = true;
        mConnected = connected;
        mWifi = wifi;
        mGeneration = generation;
        // The stored values are updated even when nothing changed.
        if (!changed) {
            return;
        }
        if (connected) {
            mListener.onNetworkChanged(true, wifi);
        } else {
            mListener.onNoNetwork();
        }
    }
}
