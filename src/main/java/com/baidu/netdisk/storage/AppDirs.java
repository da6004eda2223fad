package com.baidu.netdisk.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's view of shared external storage.
 */
public final class AppDirs {

    private AppDirs() {
    }

    /**
     * One of the Environment.MEDIA_* states, "mounted" when the storage can be written.
     */
    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
