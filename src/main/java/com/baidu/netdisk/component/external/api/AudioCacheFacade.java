/*
 * Forwards audio cache and M3U8 playlist operations to the AudioCacheUtils implementation obtained
 * from the CommunicationHub factory on each call. The facade holds no cache state itself; whatever
 * putM3u8File registers and removeM3u8FromMap drops is kept by the implementation. Query methods
 * return null or false when no implementation is available, and the void operations become no-ops.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.io.File;

public final class AudioCacheFacade {
    public static String getAudioDefaultCachePath() {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            return instance.getAudioDefaultCachePath();
        }
        return null;
    }

    public static void checkToClearPlayAudioCache(String text) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            instance.checkToClearPlayAudioCache(text);
        }
    }

    /**
     * False is returned both when the implementation reports the playlist unavailable and when no
     * implementation exists at all.
     */
    public static boolean isM3u8Available(String text) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            return instance.isM3u8Available(text);
        }
        return false;
    }

    public static void putM3u8File(File file) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            instance.putM3u8File(file);
        }
    }

    public static void removeM3u8FromMap(File file) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            instance.removeM3u8FromMap(file);
        }
    }

    public static String getM3u8CacheFilePath(String text) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            return instance.getM3u8CacheFilePath(text);
        }
        return null;
    }

    /**
     * Both strings are passed through in their given order; this facade checks neither of them for
     * null.
     */
    public static void addFirstTsPreloadTask(String text1, String text2) {
        AudioCacheUtils instance = CommunicationHub.getInstance().getFactory().create(AudioCacheUtils.class);
        if (instance != null) {
            instance.addFirstTsPreloadTask(text1, text2);
        }
    }

}
