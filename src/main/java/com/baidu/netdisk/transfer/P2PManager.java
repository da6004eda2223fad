package com.baidu.netdisk.transfer;

import android.content.Context;

import com.baidu.netdisk.transfer.transmitter.p2p.P2PSdk;

/**
 * 上传下载及提速的 SDK：init 之后才有 SDK，destroy 之后再次 init 时重建
 */
public class P2PManager {

    private P2PSdk mSdk;

    public synchronized void init(Context context) {
        if (mSdk == null) {
            mSdk = new P2PSdk();
        }
    }

    public synchronized boolean isInitialized() {
        return mSdk != null;
    }

    /**
     * null until init
     */
    public synchronized P2PSdk getSdk() {
        return mSdk;
    }

    public synchronized void destroy() {
        mSdk = null;
    }

    /**
     * The port of the SDK's local HTTP server that a player streams through; null, for no peer
     * engine runs here (players then fetch from the cloud themselves).
     */
    public String getHttpServerPort() {
        return null;
    }
}
