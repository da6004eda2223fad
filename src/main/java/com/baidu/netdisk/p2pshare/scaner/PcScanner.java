/*
 * Finds PCs from three sources at once: PC info saved from push, multicast announcements on the
 * configured port, and Wi-Fi scan results whose SSID starts with PC_HOTSPOT_PREFIX. startScan and
 * stopScan are synchronized and guarded by mScanning, so repeated calls do nothing and onStart and
 * onStop fire once per scan. Each source's callback builds a NearFieldScanResult and passes it to
 * found, which forwards it only while a scan runs and a receiver is set. The receiver must be set
 * before startScan, or onStart is not delivered.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisk.p2pshare.util.HotSpotUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 寻找电脑：读取push保存的电脑信息、接收电脑的组播声明、查看电脑开的热点
 */
class PcScanner implements Scanner, PushScanUtil.PushScanResultListener,
        MulticastReceiver.MulticastResultListener, HotSpotScanUtil.HotSpotSacnResultListener {

    /**
     * 电脑开的热点以此为名称前缀
     */
    static final String PC_HOTSPOT_PREFIX = "NetdiskPC_";

    private final PushScanUtil mPushScan = new PushScanUtil(this);

    private final MulticastReceiver mMulticastReceiver;

    private final HotSpotScanUtil mHotSpotScan = new HotSpotScanUtil(this);

    private ScanStateReceiver mReceiver;

    /**
     * Written only under the object lock by startScan and stopScan; found also reads it before
     * forwarding.
     */
    private boolean mScanning;

    PcScanner(int multicastPort) {
        mMulticastReceiver = new MulticastReceiver(this, multicastPort);
    }

    @Override
    public void setScanStateReceiver(ScanStateReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public synchronized void startScan() {
        if (mScanning) {
            return;
        }
        // Set before the sources start so that a result arriving immediately is not dropped by
        // found.
        mScanning = true;
        if (mReceiver != null) {
            mReceiver.onStart();
        }
        mPushScan.start();
        mMulticastReceiver.start();
        mHotSpotScan.start();
    }

    @Override
    public synchronized void stopScan(int errorCode) {
        if (!mScanning) {
            return;
        }
        // Cleared before the sources stop, so results that arrive during shutdown are discarded by
        // found.
        mScanning = false;
        mPushScan.stop();
        mMulticastReceiver.stop();
        mHotSpotScan.stop();
        if (mReceiver != null) {
            // The receiver gets the caller's errorCode unchanged.
            mReceiver.onStop(errorCode);
        }
    }

    private void found(NearFieldScanResult result) {
        if (result != null && mReceiver != null && mScanning) {
            mReceiver.onDeviceFound(result);
        }
    }

    @Override
    public void onPushScanResult(NearFieldScanResult result) {
        // A push result without a BSSID takes the BSSID of the currently connected network, which
        // also serves as its equality key when the device id is empty.
        if (result != null && TextUtils.isEmpty(result.mBssid)) {
            result.mBssid = HotSpotUtils.getInstance().getConnectedBssid();
        }
        found(result);
    }

    @Override
    public void onMulticastReceived(byte[] msgBuf, String sourceIP) {
        // Attaches the currently connected BSSID; a null return from parseAnnouncement is ignored
        // by found.
        found(parseAnnouncement(msgBuf, sourceIP, HotSpotUtils.getInstance().getConnectedBssid()));
    }

    /**
     * 组播声明是一行JSON：dev_type、dev_id、dev_name、port；只接受电脑的声明
     */
    static NearFieldScanResult parseAnnouncement(byte[] msgBuf, String sourceIP, String bssid) {
        try {
            // Decoded as UTF-8 and trimmed, which removes a trailing newline, spaces or NUL
            // padding. Malformed JSON is caught below and yields null.
            JSONObject json = new JSONObject(new String(msgBuf, Charset.forName("UTF-8")).trim());
            // optInt returns 0 for a missing or non-numeric dev_type, which fails the PC check
            // against 2. An empty dev_id is rejected because the device id is the equality key.
            if (json.optInt(P2PShareCommand.KEY_DEVICE_TYPE) != P2PShareCommand.DeviceType.PC.getNumber()
                    || TextUtils.isEmpty(json.optString(P2PShareCommand.KEY_DEVICE_ID))) {
                return null;
            }
            NearFieldScanResult result = new NearFieldScanResult(NearFieldScanResult.ResultType.NET,
                    NearFieldModuleType.PC);
            result.mDeviceId = json.optString(P2PShareCommand.KEY_DEVICE_ID);
            result.mDisplayName = json.optString(P2PShareCommand.KEY_DEVICE_NAME, sourceIP);
            result.mIp = sourceIP;
            result.mOwnerIp = sourceIP;
            result.mPort = json.optInt(P2PShareCommand.KEY_PORT, 7003);
            result.mOwnerPort = result.mPort;
            result.ipList.add(sourceIP);
            result.mBssid = bssid;
            result.mLastActiveTime = System.currentTimeMillis();
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onGetScanResult(List<ScanResult> results) {
        // Each matching scan entry is reported separately; a null list throws
        // NullPointerException.
        for (ScanResult scanResult : results) {
            // SSID may be null, and the prefix test is case-sensitive.
            if (scanResult.SSID != null && scanResult.SSID.startsWith(PC_HOTSPOT_PREFIX)) {
                NearFieldScanResult result = new NearFieldScanResult(NearFieldScanResult.ResultType.HOTSPOT,
                        NearFieldModuleType.PC);
                // The display name is the SSID after the prefix, so "NetdiskPC_Desk" becomes
                // "Desk". No device id or IP is set, so the BSSID is the key.
                result.mDisplayName = scanResult.SSID.substring(PC_HOTSPOT_PREFIX.length());
                result.mBssid = scanResult.BSSID;
                result.mLastActiveTime = System.currentTimeMillis();
                found(result);
            }
        }
    }
}
