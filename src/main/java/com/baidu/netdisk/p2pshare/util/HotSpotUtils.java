/*
 * Singleton wrapper over the system WifiManager, fetched from the application context on each
 * call. It triggers scans, reads the latest scan results and returns the connected access point's
 * BSSID, giving null or doing nothing instead of throwing when the service is missing or a
 * SecurityException occurs.
 */
package com.baidu.netdisk.p2pshare.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.netdisk.BaseApplication;

import java.util.List;

/**
 * WiFi热点扫描
 */
public class HotSpotUtils {

    private static final HotSpotUtils INSTANCE = new HotSpotUtils();

    private HotSpotUtils() {
    }

    public static HotSpotUtils getInstance() {
        return INSTANCE;
    }

    private WifiManager getWifiManager() {
        // Uses the application context so no activity is held by the Wi-Fi service.
        return (WifiManager) BaseApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 触发一次系统热点扫描，结果由getScanResults读取
     */
    public void startScan() {
        WifiManager wifi = getWifiManager();
        // No scan is requested while Wi-Fi is off or the service is missing.
        if (wifi != null && wifi.isWifiEnabled()) {
            try {
                wifi.startScan();
            } catch (SecurityException e) {
                // 没有定位权限时系统拒绝扫描，只能用已有结果
            }
        }
    }

    /**
     * 最近一次扫描的热点；无WiFi或无权限时为null
     */
    public List<ScanResult> getScanResults() {
        WifiManager wifi = getWifiManager();
        if (wifi == null) {
            return null;
        }
        try {
            // Returns the results of the most recent scan, whichever caller started it.
            return wifi.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 当前连接的热点的BSSID，未连接时为null
     */
    public String getConnectedBssid() {
        WifiManager wifi = getWifiManager();
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
