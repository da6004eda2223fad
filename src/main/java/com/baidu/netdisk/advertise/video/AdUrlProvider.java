package com.baidu.netdisk.advertise.video;

import com.baidu.netdisk.advertise.cache.AdvertiseVideoCache;

import java.io.File;

/**
 * The video advert the player shows before a video.
 */
public final class AdUrlProvider {

    private AdUrlProvider() {
    }

    /**
     * The newest video advert on the phone, or "" when none is.
     */
    public static String getAdVideoUrl() {
        File[] files = AdvertiseVideoCache.getVideoDir().listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? "" : newest.getAbsolutePath();
    }
}
