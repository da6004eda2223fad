package com.baidu.netdisk.util;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.io.File;

/**
 * Checks the download folder before a download starts.
 */
public final class DownloadPathUtils {

    private DownloadPathUtils() {
    }

    /**
     * Makes sure the chosen download folder exists and can be written. When it can't (a removed
     * card, a folder that can't be made), the default folder takes its place for this and later
     * downloads; with showToast the user is told where the file goes.
     *
     * @return whether the chosen folder was usable
     */
    public static boolean checkDownloadPath(Activity activity, String fileName, boolean showToast) {
        if (activity == null) {
            return false;
        }
        String path = StorageConfigUtil.getDefaultDirectory(activity);
        if (isWritableDir(path)) {
            return true;
        }
        String fallback = StorageConfigUtil.DEFAULT_FOLDER;
        if (!fallback.equals(path)) {
            activity.getSharedPreferences("Setting", Activity.MODE_PRIVATE).edit()
                    .remove("default_directory").apply();
            ConfigPreferences.getInstance().putString("default_directory", fallback);
            ConfigPreferences.getInstance().commit();
        }
        isWritableDir(fallback);
        if (showToast) {
            Toast.makeText(activity, activity.getString(R.string.download_path_changed, fileName, fallback),
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private static boolean isWritableDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
