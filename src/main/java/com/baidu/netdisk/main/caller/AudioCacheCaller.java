/*
 * Forwards audio cache operations to an AudioCacheUtil implementation taken from
 * CommunicationHub's API factory. These operations cover cache paths and keys, the availability
 * and write checks for m3u8 files, adding and removing those files, clearing the cache, and
 * first-segment preload tasks. Each static method asks the factory again on every call and keeps
 * no state of its own, so the methods can be called in any order. When the factory gives no
 * implementation, queries return null or false and commands do nothing, so a caller cannot tell a
 * missing implementation from a real negative answer.
 */
package com.baidu.netdisk.main.caller;

import java.io.File;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * 接口调用类
 */
@SuppressWarnings("PMD.AccessorMethodGeneration")
public final class AudioCacheCaller {

    public static String getAudioDefaultCachePath() {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.getAudioDefaultCachePath();
        }
        // Null here means no AudioCacheUtil was available, not an empty path, so check for it
        // before building any File from the result.
        return null;
    }

    public static void checkToClearPlayAudioCache(final String m3u8Path) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            audioCacheUtil.checkToClearPlayAudioCache(m3u8Path);
        }
    }

    public static void  clearAllCache() {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            audioCacheUtil.clearAllCache();
        }
    }

    /**
     * False comes both from the implementation's own answer and from a missing implementation.
     */
    public static boolean isM3u8Available(final String cacheKey) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.isM3u8Available(cacheKey);
        }
        return false;
    }

    /**
     * Differs from isM3u8Available only in which AudioCacheUtil method it reaches, and it has the
     * same false fallback.
     */
    public static boolean isM3u8AvailableNoTimeLimit(final String cacheKey) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.isM3u8AvailableNoTimeLimit(cacheKey);
        }
        return false;
    }

    /**
     * When there is no implementation this is a silent no-op, and the caller gets no sign that the
     * file was not stored.
     */
    public static void putM3u8File(final File file) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            audioCacheUtil.putM3u8File(file);
        }
    }

    /**
     * Like putM3u8File, this does nothing and reports nothing when the factory gives no
     * implementation.
     */
    public static void removeM3u8FromMap(final File file) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            audioCacheUtil.removeM3u8FromMap(file);
        }
    }

    public static boolean isAllowWriteM3u8(final String cacheKey) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.isAllowWriteM3u8(cacheKey);
        }
        return false;
    }

    /**
     * This can be chained with getM3u8CacheFilePath (fsId to key, then key to path), and either
     * step can yield null, so check each result before using it.
     */
    public static String getM3u8CacheKey(final String fsId) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.getM3u8CacheKey(fsId);
        }
        return null;
    }

    public static String getM3u8CacheFilePath(final String cacheKey) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            return audioCacheUtil.getM3u8CacheFilePath(cacheKey);
        }
        return null;
    }

    /**
     * The ImageRequest is handed over unchanged, and without an implementation no preload task is
     * added.
     */
    public static void addFirstTsPreloadTask(final ImageRequest request) {
        AudioCacheUtil audioCacheUtil = CommunicationHub.getInstance().getApiFactory().create(AudioCacheUtil.class);
        if (audioCacheUtil != null) {
            audioCacheUtil.addFirstTsPreloadTask(request);
        }
    }

}
