/*
 * Contract for audio cache operations on playlists (m3u8) and their segment files (ts), keyed by
 * URL or md5. The interface is marked @Keep so code shrinking does not strip or rename it, and
 * each method carries @CompApiMethod.
 */
package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.io.File;

/**
 * Describe: 音频封装类 相关操作
 **/
@Caller("com.baidu.netdisk.preload.audio.external.AudioCacheUtils")
@Keep
public interface AudioCacheUtils {

    @CompApiMethod
    String getAudioDefaultCachePath();

    /**
     * Takes the folder holding a playlist, not a single file; putTsFile below takes individual
     * segment files.
     */
    @CompApiMethod
    void putM3u8File(File MD5Folder);

    @CompApiMethod
    void putTsFile(File file);

    @CompApiMethod
    boolean isAllowWriteM3u8(String md5);

    @CompApiMethod
    boolean isM3u8Available(String url);

    @CompApiMethod
    boolean isM3u8AvailableNoTimeLimit(String url);

    /**
     * Maps a playlist URL to the key the cache stores it under.
     */
    @CompApiMethod
    String getM3u8CacheKey(String m3u8Url);

    @CompApiMethod
    void checkToClearPlayAudioCache(String md5);

    @CompApiMethod
    String getM3u8CacheFilePath(String m3u8Url);

    @CompApiMethod
    void clearAllCache();

    /**
     * Records which item is currently playing, given by its md5.
     */
    @CompApiMethod
    void setCurrentPlayVideoMd5(String mCurrentPlayVideoMd5);

    @CompApiMethod
    void removeM3u8FromMap(File mM3u8SaveFolder);

    @CompApiMethod
    public void addFirstTsPreloadTask(final String m3u8Url, final String firstTsUrl);
}
