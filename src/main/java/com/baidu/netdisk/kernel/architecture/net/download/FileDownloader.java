/*
 * Fetches a URL through NetworkClient and saves the whole answer as a file in a given directory.
 * It writes to a sibling ".part" file first and renames it to the target name only after the copy
 * finishes, so the final name never holds a half-written download.
 */
package com.baidu.netdisk.kernel.architecture.net.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads a small file (a picture, for example) in one blocking call.
 */
public final class FileDownloader {

    private static final String TAG = "FileDownloader";

    private FileDownloader() {
    }

    /**
     * Saves what url answers as dirPath/fileName (replacing the file there) and returns its path;
     * null when the download fails or the server answers an HTTP error.
     */
    public static String downloadFile(Context context, String url, String dirPath, String fileName) {
        // Any empty argument ends the call before the directory is touched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(dirPath);
        // An existing directory is used as is; otherwise mkdirs must succeed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger2.w(TAG, "can't make " + dirPath);
            return null;
        }
        File file = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        try {
            NetResponse response = NetworkClient.execute(new HttpRequest(url));
            // Statuses below 400 are saved like a 200 answer.
            if (response.getStatusCode() >= 400) {
                Logger2.w(TAG, "HTTP " + response.getStatusCode() + " for " + url);
                return null;
            }
            InputStream in = response.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing in finally releases the file handle even when a read or write throws;
                // that exception then reaches the catch below, which deletes the part file.
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete()) {
                Logger2.w(TAG, "can't replace " + file);
                return null;
            }
            if (!part.renameTo(file)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger2.w(TAG, "download failed: " + url + " " + e);
        } catch (Exception e) {
            Logger2.w(TAG, "download failed: " + url + " " + e);
        }
        // Reached only after an exception; deleting a part file that was never created does no
        // harm.
        part.delete();
        return null;
    }
}
