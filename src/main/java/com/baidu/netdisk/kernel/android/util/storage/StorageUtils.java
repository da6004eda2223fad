package com.baidu.netdisk.kernel.android.util.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.netdisk.kernel.architecture.AppConstants;

import java.io.File;

/**
 * The shared storage: whether it is there, its free space, and the app's folders on it.
 */
public class StorageUtils {

    /** Space kept free when checking for room: 10 MB. */
    private static final long RESERVED_BYTES = 10L * 1024 * 1024;

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardMounted() {
        return isExternalStorageAvailable();
    }

    /** The shared storage's root path. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's own folder on the shared storage, with its trailing "/". */
    public static String getAppStoragePath() {
        return getSDPath() + "/Android/data/" + AppConstants.PACKAGE_NAME + "/";
    }

    /** The app's files folder on the shared storage, or in internal memory without one. */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Whether the shared storage has more than the reserved room free. */
    public static boolean hasExternalStorageSpace() {
        return isExternalStorageAvailable() && getAvailableBytes(getSDPath()) > RESERVED_BYTES;
    }

    /** Whether the volume holding the path has room for size bytes and the reserve. */
    public static boolean hasEnoughSpace(long size, String path) {
        return path != null && getAvailableBytes(path) > size + RESERVED_BYTES;
    }

    private static long getAvailableBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
