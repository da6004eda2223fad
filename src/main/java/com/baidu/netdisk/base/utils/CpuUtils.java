package com.baidu.netdisk.base.utils;

/**
 * CPU facts of the device.
 */
public final class CpuUtils {

    private CpuUtils() {
    }

    /**
     * The number of cores the runtime may use.
     */
    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }
}
