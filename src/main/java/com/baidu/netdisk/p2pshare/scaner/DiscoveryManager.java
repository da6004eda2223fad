/*
 * Holds the list of nearby devices found for one module type and broadcasts the whole list each
 * time it changes. The constructor reads the module's scan config, builds a ScanResultNotifier
 * over that same list when the config asks for one, and registers itself with the scanner as its
 * state receiver. startDiscovery and stopDiscovery only pass the call to the scanner, which then
 * calls back onStart, onStop and onDeviceFound. onStart and onStop clear the list and start or
 * stop the helpers the config enables. onDeviceFound merges or adds a result under a lock.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.p2pshare.NearFieldManager2;
import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.util.HotSpotUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 发现设备管理类
 */
public class DiscoveryManager implements ScanStateReceiver {

    /**
     * Each single call on this synchronized list is atomic, but the indexOf, get, remove and add
     * sequences below span several calls, so this class wraps them in the static lock. The
     * notifier receives this same list object.
     */
    private List<NearFieldScanResult> scanResults = Collections.synchronizedList(new ArrayList<NearFieldScanResult>());

    private ScanResultNotifier scanHelper;

    private Scanner scanner;

    private NearFieldModuleType moduleType;

    private ScanConfig moduleConfig;

    /**
     * Static, so all DiscoveryManager instances take turns on this one lock, even instances for
     * different module types.
     */
    private static Lock lock = new ReentrantLock();

    public DiscoveryManager(final NearFieldModuleType moduleType) {
        this.moduleType = moduleType;
        this.moduleConfig = moduleType.getScanConfig();

        // scanHelper stays null unless the config enables it. Every later use checks the same flag
        // first.
        if (moduleConfig.useResultNotifier()) {
            scanHelper = new ScanResultNotifier(scanResults);
        }

        scanner = ScannerFactory.createScanner(moduleType);
        scanner.setScanStateReceiver(this);
    }

    public synchronized void startDiscovery() {
        Logger2.d("DiscoveryManager", "开始扫描！");
        scanner.startScan();
    }

    public synchronized void stopDiscovery() {
        scanner.stopScan(0);
    }

    @Override
    public void onStart() {

        lock.lock();
        try {
            scanResults.clear();
        } finally {
            lock.unlock();
        }

        // The hotspot scan is started on every onStart, whatever the config says.
        HotSpotUtils.getInstance().startScan();

        if (moduleConfig.useNearFieldManager()) {
            NearFieldManager2.getInstance().startDiscovery();
        }

        if (moduleConfig.useResultNotifier()) {
            scanHelper.start();
        }
    }

    @Override
    public void onStop(final int errorCode) {
        if (moduleConfig.useNearFieldManager()) {
            NearFieldManager2.getInstance().stopDiscovery();
            NearFieldManager2.getInstance().releaseDiscovery();
        }

        if (moduleConfig.useResultNotifier()) {
            scanHelper.stop();
        }

        lock.lock();
        try {
            scanResults.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onDeviceFound(final NearFieldScanResult scanResult) {

        lock.lock();
        try {
            // indexOf finds an entry using NearFieldScanResult.equals. A result of -1 means the
            // device is new and goes straight to the add at the end.
            int position = scanResults.indexOf(scanResult);
            Logger2.d("DiscoveryManager", "getDevice :" + scanResult);

            if (position != -1) {
                // Device already known: merge its details or replace it.
                if (position >= scanResults.size()) {
                    return;
                }
                NearFieldScanResult scanResult1 = scanResults.get(position);

                // Merge rules for a device already in the list. If the stored entry has IPs and
                // the new one has none, the new entry replaces it at the end of the list and a
                // broadcast is sent. If the stored entry has no IPs and the new one has some, the
                // new one is ignored. If both have IPs, the stored entry takes the newer IP list
                // when the new result's active time is later. If neither has IPs, this step
                // changes nothing.
                if (scanResult1.equals(scanResult)) {
                    if (!CollectionUtils.isEmpty(scanResult1.ipList) && CollectionUtils.isEmpty(scanResult.ipList)) {
                        scanResults.remove(position);
                        scanResults.add(scanResult);
                        broadcastScanResults();
                        return;
                    } else if (CollectionUtils.isEmpty(scanResult1.ipList) && !CollectionUtils.isEmpty(scanResult.ipList)) {
                        return;
                    } else if (!CollectionUtils.isEmpty(scanResult1.ipList) && !CollectionUtils.isEmpty(scanResult.ipList)) {
                        if (scanResult.mLastActiveTime > scanResult1.mLastActiveTime) {
                            scanResult1.ipList = new ArrayList<>(scanResult.ipList);
                        }
                    }
                    // Refreshes the stored entry's last active time. A broadcast is sent only if
                    // the BSSID changed.
                    scanResult1.mLastActiveTime = System.currentTimeMillis();

                    if (TextUtils.equals(scanResult1.mBssid, scanResult.mBssid)) {
                        return;
                    } else {
                        scanResult1.mBssid = scanResult.mBssid;
                        broadcastScanResults();
                        return;
                    }

                } else {
                    // When the stored entry is not equal to the new one, it is removed and the new
                    // result is appended below.
                    scanResults.remove(position);
                }
            }

            // add on this list returns true, so both new devices and replaced entries reach this
            // broadcast.
            if (scanResults.add(scanResult)) {
                broadcastScanResults();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 广播扫描结果
     */
    private void broadcastScanResults() {
        // broadcast the current scan results.
        Bundle bundle = new Bundle();
        // Sends a copy of the list, so receivers are unaffected by later changes. In onDeviceFound
        // this runs while the lock is held.
        bundle.putParcelableArrayList("com.baidu.netdisk.nearfield.discovery.EXTRA_SCAN_RESULT", new ArrayList<>(scanResults));
        moduleType.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.discovery.SCAN_GET", bundle);
    }

}
