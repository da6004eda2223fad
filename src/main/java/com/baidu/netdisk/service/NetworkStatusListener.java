/*
 * Reacts to NetWorkMonitor events by recording the wifi state in NetworkUtils2 and then restarting
 * or stopping the shared SchedulerController. Only the controller is kept from the constructor;
 * the other arguments are not stored.
 */
package com.baidu.netdisk.service;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.network.NetWorkMonitor;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.transfer.probationary.IProbationary;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PSdk;

/**
 * 网络变化：记下是否在 wifi；连上网时重新开始传输调度，断网时停下
 */
class NetworkStatusListener implements NetWorkMonitor.NetWorkChangeListener {

    private static final String TAG = "NetworkStatusListener";

    private final SchedulerController mSchedulerController;

    NetworkStatusListener(NetdiskService service, SchedulerController schedulerController, Context context,
                          IProbationary probationary, P2PSdk p2pSdk, IMinosAgent minosAgent) {
        mSchedulerController = schedulerController;
    }

    @Override
    public void onNetworkChanged(boolean connected, boolean wifi) {
        NetDiskLog.d(TAG, "connected " + connected + " wifi " + wifi);
        // The wifi flag is recorded on every change, before the controller is touched, whether or
        // not the device is connected.
        NetworkUtils2.setWifiState(wifi);
        if (connected) {
            mSchedulerController.restart();
        } else {
            // reset(false) leaves scheduling stopped and the service out of the foreground until a
            // later connect calls restart.
            mSchedulerController.reset(false);
        }
    }

    @Override
    public void onNoNetwork() {
        // Having no network at all counts as not on wifi and stops scheduling, the same as a
        // disconnect.
        NetworkUtils2.setWifiState(false);
        mSchedulerController.reset(false);
    }
}
