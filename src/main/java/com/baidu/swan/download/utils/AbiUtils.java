package com.baidu.swan.download.utils;

import android.os.Build;

/**
 * The device's CPU type, which decides the build of a package the server sends.
 */
public final class AbiUtils {

    private AbiUtils() {
    }

    /**
     * The device's preferred ABI (e.g. "arm64-v8a").
     */
    public static String getAbiType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }
}
