package com.baidu.netdisk.kernel.android.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener when the network comes, goes or switches between wifi and mobile, from the
 * time it is made until {@link #unregister}.
 */
public class NetWorkMonitor {

    public interface NetWorkChangeListener {
        /** A network is up, or it switched; wifi tells which kind. */
        void onNetworkChanged(boolean connected, boolean wifi);

        /** No network is left. */
        void onNoNetwork();
    }

    private final NetWorkChangeListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                // The state at registration is not a change.
                return;
            }
            NetworkStatusHolder.reset();
            onNetworkState(context);
        }
    };

    private boolean mConnected;

    public NetWorkMonitor(NetWorkChangeListener listener, Context context) {
        mListener = listener;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnected = NetworkUtils2.isConnected(appContext);
        appContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void onNetworkState(Context context) {
        boolean connected = NetworkUtils2.isConnected(context);
        boolean wifi = NetworkUtils2.isWifi(context);
        boolean wasConnected = mConnected;
        boolean wasWifi = NetworkUtils2.getWifiState();
        mConnected = connected;
        NetworkUtils2.setWifiState(wifi);
        if (mListener == null) {
            return;
        }
        if (!connected) {
            if (wasConnected) {
                mListener.onNoNetwork();
            }
        } else if (!wasConnected || wasWifi != wifi) {
            mListener.onNetworkChanged(true, wifi);
        }
    }

    public void unregister(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            appContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }
}
