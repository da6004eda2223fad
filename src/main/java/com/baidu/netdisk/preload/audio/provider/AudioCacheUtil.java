/*
 * A second provider over the same AudioCacheManager singleton, registered under its own class name
 * and kept from shrinking by @Keep. Its methods match AudioCacheUtils one for one and forward
 * unchanged, except that addFirstTsPreloadTask accepts a prepared ImageRequest, and it writes no
 * log lines. Both providers therefore read and change the same cache state.
 */
package com.baidu.netdisk.preload.audio.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.preload.PreLoadManager;
import com.baidu.netdisk.preload.audio.AudioCacheManager;
import com.baidu.netdisk.preload.audio.AudioFirstTsDataDownloadTask;

import java.io.File;

@Keep
@Provider("com.baidu.netdisk.preload.audio.provider.AudioCacheUtil")
public class AudioCacheUtil {

    private static final String TAG = "AudioCacheUtil";

    @CompApiMethod
    public String getAudioDefaultCachePath() {
        return AudioCacheManager.getInstance().getAudioDefaultCachePath();
    }

    @CompApiMethod
    public void checkToClearPlayAudioCache(String currentPlayVideoPath) {
        // Each call builds a new CacheCleaner from the 300 MiB figure, so no cleaner is kept
        // between calls.
        AudioCacheManager.getInstance().checkToClearPlayAudioCache(currentPlayVideoPath);
    }

    @CompApiMethod
    public void clearAllCache() {
        AudioCacheManager.getInstance().clearAllCache();
    }

    @CompApiMethod
    public boolean isM3u8Available(String key) {
        return AudioCacheManager.getInstance().isM3u8Available(key);
    }

    @CompApiMethod
    public boolean isM3u8AvailableNoTimeLimit(String key) {
        return AudioCacheManager.getInstance().isM3u8AvailableNoTimeLimit(key);
    }

    @CompApiMethod
    public void putM3u8File(File file) {
        AudioCacheManager.getInstance().putM3u8File(file);
    }

    @CompApiMethod
    public void removeM3u8FromMap(File file) {
        // Removes the file's entry from the manager's PreLoadJob, creating that job first if
        // needed.
        AudioCacheManager.getInstance().removeM3u8FromMap(file);
    }

    @CompApiMethod
    public boolean isAllowWriteM3u8(String writeVideoMd5) {
        return AudioCacheManager.getInstance().isAllowWriteM3u8(writeVideoMd5);
    }

    @CompApiMethod
    public void setCurrentPlayVideoMd5(String currentPlayVideoMd5) {
        AudioCacheManager.getInstance().setCurrentPlayVideoMd5(currentPlayVideoMd5);
    }

    @CompApiMethod
    public void putTsFile(File file) {
        AudioCacheManager.getInstance().putTsFile(file);
    }


    @CompApiMethod
    public String getM3u8CacheKey(String m3u8RemotePath) {
        return AudioCacheManager.getInstance().getM3u8CacheKey(m3u8RemotePath);
    }

    @CompApiMethod
    public String getM3u8CacheFilePath(String key) {
        return AudioCacheManager.getInstance().getM3u8CacheFilePath(key);
    }

    @CompApiMethod
    public void addFirstTsPreloadTask(ImageRequest request) {
        // The request is queued as given. The task catches and logs any exception its job throws,
        // so a bad request shows up only in the log.
        PreLoadManager.getInstance().getTaskScheduler().addTask(new AudioFirstTsDataDownloadTask(request));
    }
}
