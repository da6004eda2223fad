/*
 * Fetches a cloud video's 1080P play list through the server's streaming method and keeps it at
 * the play-cache path PreloadManager gives for the md5. Each call runs on a new thread. request
 * builds the address from serverPath and sends a GET. A 200 body goes to save; any other status
 * becomes the error code, and any exception becomes -1. save buffers the whole body in memory,
 * writes it to a sibling ".part" file, then renames that file onto the target.
 */
package com.baidu.netdisk.preload.media.m3u8;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.preload.manager.PreloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Fetches the 1080P play list of a cloud video into the play cache (PreloadManager) off the main
 * thread; the receiver gets 1 when the copy is there, 2 (with the HTTP status as the error) when
 * not.
 */
public class M3u8Requester extends BaseNetworkRequest {

    private static final String TAG = "M3u8Requester";

    public M3u8Requester() {
        // The account's login is read once, when the requester is made, and is used for every
        // later request.
        super(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    public void request(Context context, final ResultReceiver receiver, final String serverPath, final String md5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 only when the body was saved under the md5's path.
                int error = 0;
                try {
                    String url = Uri.parse(NetworkConfig.getServerUrl() + "rest/2.0/pcs/file").buildUpon()
                            .appendQueryParameter("method", "streaming")
                            .appendQueryParameter("path", serverPath)
                            .appendQueryParameter("type", "M3U8_AUTO_1080").build().toString();
                    NetResponse response = NetworkClient.execute(buildGetRequest(url));
                    if (response.getStatusCode() != 200) {
                        error = response.getStatusCode();
                    } else {
                        save(response.getInputStream(), PreloadManager.getInstance().getLocalM3u8Path(md5));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "m3u8 of " + serverPath, e);
                    // -1 covers failures with no HTTP status, such as network, read or rename
                    // errors, so the receiver still gets a nonzero code.
                    error = -1;
                }
                // Without a receiver the list is still fetched and kept; only the report is
                // skipped.
                if (receiver == null) {
                    return;
                }
                if (error == 0) {
                    receiver.send(1, new Bundle());
                } else {
                    Bundle data = new Bundle();
                    data.putInt("com.baidu.netdisk.ERROR", error);
                    receiver.send(2, data);
                }
            }
        }).start();
    }

    private static void save(InputStream in, String path) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Writing beside the target and renaming keeps a half-written list from showing under the
        // path hasLocalM3u8 checks.
        File part = new File(path + ".part");
        FileOutputStream out = new FileOutputStream(part);
        try {
            out.write(bytes.toByteArray());
        } finally {
            out.close();
        }
        // renameTo reports failure by returning false, so it is turned into an exception here,
        // which request maps to -1.
        if (!part.renameTo(new File(path))) {
            throw new java.io.IOException("not kept: " + path);
        }
    }
}
