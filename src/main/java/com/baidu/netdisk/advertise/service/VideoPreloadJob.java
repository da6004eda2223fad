/*
 * Optionally clears expired videos from AdvertiseVideoCache first. It then walks the stored advert
 * schedule and downloads each advert's video into the cache file for its URL. This happens only
 * for adverts that have a video URL, whose start..end window in seconds contains now, and whose
 * cache file does not exist yet. The download writes to a .tmp sibling and renames it into place,
 * so the cache file appears only once fully written. A failure on one advert is logged and the
 * loop goes on with the next.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.advertise.cache.AdvertiseVideoCache;
import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Fetches the videos of the video adverts whose time has come into the video cache, after
 * deleting the expired ones when asked to.
 */
class VideoPreloadJob extends BaseJob2 {

    private static final String TAG = "VideoPreloadJob";

    private final Intent mIntent;

    VideoPreloadJob(Context context, Intent intent) {
        super(TAG);
        mIntent = intent;
    }

    @Override
    protected void performExecute() {
        if (mIntent.getBooleanExtra("com.baidu.netdisk.advertise.extra.EXTRA_CLEAR_EXPIRED_VIDEO", false)) {
            AdvertiseVideoCache.clearExpiredVideos();
        }
        // Seconds, to match the advert's start and end; both bounds are inclusive, so with now
        // 1000 an advert from 900 to 1100 or ending at 1000 is fetched, one ending at 999 is
        // skipped.
        long now = System.currentTimeMillis() / 1000;
        for (Advertise advertise : new AdvertiseDao().getSchedules()) {
            if (TextUtils.isEmpty(advertise.videoUrl) || now < advertise.start || now > advertise.end) {
                continue;
            }
            File target = AdvertiseVideoCache.getVideoFile(advertise.videoUrl);
            if (target.exists()) {
                continue;
            }
            try {
                download(advertise.videoUrl, target);
            } catch (Exception e) {
                Logger2.w(TAG, "preload " + advertise.id, e);
            }
        }
    }

    private static void download(String url, File target) throws Exception {
        NetResponse response = NetworkClient.execute(new HttpRequest(url, HttpRequest.GET));
        // Any status other than 200 returns quietly, so nothing is cached and a later run tries
        // again.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("no video cache");
        }
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = response.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(temp);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        // Renaming only after the copy finishes keeps the exists() check above from accepting a
        // half-written file.
        if (!temp.renameTo(target)) {
            throw new IOException("keep video");
        }
    }
}
