/*
 * Declares, with no method bodies, the audio cache calls another component provides. The @Caller
 * string names the provider class, @Keep keeps the interface through code shrinking, and every
 * method is marked @CompApiMethod. The interface holds no state, so any shared cache state or
 * required call order lives in the provider.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.io.File;

@Caller(value = "com.baidu.netdisk.preload.audio.provider.AudioCacheUtil")
@Keep
public interface AudioCacheUtil {
    @CompApiMethod
    boolean isM3u8Available(final String url);

    @CompApiMethod
    boolean isM3u8AvailableNoTimeLimit(final String url);

    @CompApiMethod
    String getM3u8CacheFilePath(final String remotePath);

    @CompApiMethod
    String getM3u8CacheKey(final String remotePath);

    @CompApiMethod
    boolean isAllowWriteM3u8(String filePath);

    /**
     * Takes an ImageRequest from the base image loader, written fully qualified instead of
     * imported.
     */
    @CompApiMethod
    void addFirstTsPreloadTask(final com.baidu.netdisk.base.imageloader.ImageRequest m3U8File);

    @CompApiMethod
    void putM3u8File(final File file);

    @CompApiMethod
    void putTsFile(final File file);

    @CompApiMethod
    void removeM3u8FromMap(final File file);

    @CompApiMethod
    void checkToClearPlayAudioCache(String md5);

    @CompApiMethod
    String getAudioDefaultCachePath();

    @CompApiMethod
    void setCurrentPlayVideoMd5(String md5);

    @CompApiMethod
    public void clearAllCache();
}
