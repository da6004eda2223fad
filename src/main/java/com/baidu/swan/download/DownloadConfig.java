/*
 * Holds the process-wide URL that Downloader posts version requests to.
 */
package com.baidu.swan.download;

import android.text.TextUtils;

public class DownloadConfig {
    private static String downloadUrl = "";

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static void setDownloadUrl(final String downloadUrl) {
        // TextUtils.isEmpty is true for null too, so both null and empty are rejected.
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new RuntimeException("url can not be empty");
        }
        DownloadConfig.downloadUrl = downloadUrl;
    }
}
