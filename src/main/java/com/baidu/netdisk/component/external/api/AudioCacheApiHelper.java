/*
 * Static facade over AudioCacheUtils for the audio playlist and segment cache, resolving a fresh
 * API object from the communication manager's factory on each call. When no API object exists,
 * path queries return null, isM3u8Available returns false and the void operations are silently
 * skipped. Only part of the AudioCacheUtils interface is exposed here.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationManager;

import java.io.File;

public final class AudioCacheApiHelper {
    public static String getAudioDefaultCachePath() {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            return api.getAudioDefaultCachePath();
        }
        return null;
    }

    /**
     * Clearing is delegated entirely to the API object; whether anything is removed for this md5
     * is decided there.
     */
    public static void checkToClearPlayAudioCache(String md5) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            api.checkToClearPlayAudioCache(md5);
        }
    }

    public static boolean isM3u8Available(String url) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            return api.isM3u8Available(url);
        }
        // Without an API object the playlist is reported as unavailable, which looks the same as
        // an uncached one.
        return false;
    }

    /**
     * Registers a playlist folder with the cache; removeM3u8FromMap below is its counterpart, so a
     * folder put here should be removed through the same helper.
     */
    public static void putM3u8File(File folder) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            api.putM3u8File(folder);
        }
    }

    public static void removeM3u8FromMap(File folder) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            api.removeM3u8FromMap(folder);
        }
    }

    public static String getM3u8CacheFilePath(String m3u8Url) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            return api.getM3u8CacheFilePath(m3u8Url);
        }
        return null;
    }

    /**
     * Fire-and-forget: no result or callback reports whether the preload task was actually queued.
     */
    public static void addFirstTsPreloadTask(String m3u8Url, String firstTsUrl) {
        AudioCacheUtils api = CommunicationManager.getInstance().getApiFactory().create(AudioCacheUtils.class);
        if(api != null) {
            api.addFirstTsPreloadTask(m3u8Url, firstTsUrl);
        }
    }
}
