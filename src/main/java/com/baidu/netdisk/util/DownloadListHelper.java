package com.baidu.netdisk.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Keeps the names of the files the user put into the download list (the download file cache).
 */
public class DownloadListHelper {

    private static final String KEY_DOWNLOAD_LIST = "download_list_file_names";

    /**
     * Adds the file (or, with isDir, the folder) name to the kept names once.
     */
    public static synchronized void addToDownloadList(Context context, String fileName, boolean isDir) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String entry = (isDir ? "d:" : "f:") + fileName;
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        String names = preferences.getString(KEY_DOWNLOAD_LIST, "");
        for (String name : TextUtils.split(names, "\n")) {
            if (name.equals(entry)) {
                return;
            }
        }
        preferences.putString(KEY_DOWNLOAD_LIST, TextUtils.isEmpty(names) ? entry : names + "\n" + entry);
        preferences.asyncCommit();
    }
}
