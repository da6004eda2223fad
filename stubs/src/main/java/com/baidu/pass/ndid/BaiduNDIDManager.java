// Stands in for the sign-in SDK's device id (NDID) manager: the app's gid code only makes sure it
// is set up before its own work; this stand-in keeps no device id of its own.
package com.baidu.pass.ndid;

public final class BaiduNDIDManager {

    private static final BaiduNDIDManager INSTANCE = new BaiduNDIDManager();

    private BaiduNDIDManager() {
    }

    public static BaiduNDIDManager getInstance() {
        return INSTANCE;
    }

    /** Sets the manager up (nothing to set up in the stand-in). */
    public void getConfiguration() {
    }
}
