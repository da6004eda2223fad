/*
 * Reads the external storage state, turning any RuntimeException from the platform call into
 * MEDIA_UNKNOWN so callers get a state string instead of an exception.
 */
package com.baidu.netdisk.storage;

import android.os.Environment;

/**
 * 外部存储的状态
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Environment 的 MEDIA_* 状态之一；取不到时为 MEDIA_UNKNOWN
     */
    public static String getExternalStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (RuntimeException e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }
}
