/*
 * Exposes the audio cache to other components as a provider registered under its full class name,
 * and @Keep stops the shrinker from removing or renaming it. Each @CompApiMethod forwards
 * unchanged to the AudioCacheManager singleton, so all callers share one cache root, one pair of
 * lazily built caches and one current-play md5. Only addFirstTsPreloadTask does more: it builds an
 * ImageRequest and queues a download task.
 */
package com.baidu.netdisk.preload.audio.external;

import android.support.annotation.Keep;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.preload.PreLoadManager;
import com.baidu.netdisk.preload.audio.AudioCacheManager;
import com.baidu.netdisk.preload.audio.AudioFirstTsDataDownloadTask;

import java.io.File;

@Keep
@Provider("com.baidu.netdisk.preload.audio.external.AudioCacheUtils")
public class AudioCacheUtils {

    @CompApiMethod
    public String getAudioDefaultCachePath() {
        Logger2.d("AudioM3u8Preload", "调用主端组件external中AudioCacheUtils里的getAudioDefaultCachePath方法");
        return AudioCacheManager.getInstance().getAudioDefaultCachePath();
    }

    @CompApiMethod
    public void checkToClearPlayAudioCache(String currentPlayVideoPath) {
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
        AudioCacheManager.getInstance().removeM3u8FromMap(file);
    }

    @CompApiMethod
    public boolean isAllowWriteM3u8(String writeVideoMd5) {
        // Returns false only when the md5 is non-empty and equals the one last passed to
        // setCurrentPlayVideoMd5.
        return AudioCacheManager.getInstance().isAllowWriteM3u8(writeVideoMd5);
    }

    @CompApiMethod
    public void setCurrentPlayVideoMd5(String currentPlayVideoMd5) {
        // This is shared state: the md5 set here is the value isAllowWriteM3u8 compares against
        // for every caller of either provider.
        AudioCacheManager.getInstance().setCurrentPlayVideoMd5(currentPlayVideoMd5);
    }

    @CompApiMethod
    public void putTsFile(File file) {
        AudioCacheManager.getInstance().putTsFile(file);
    }


    @CompApiMethod
    public String getM3u8CacheKey(String m3u8RemotePath) {
        Logger2.d("AudioM3u8Preload", "调用主端组件external中AudioCacheUtils里的getM3u8CacheKey方法");
        return AudioCacheManager.getInstance().getM3u8CacheKey(m3u8RemotePath);
    }

    @CompApiMethod
    public String getM3u8CacheFilePath(String key) {
        return AudioCacheManager.getInstance().getM3u8CacheFilePath(key);
    }
    /**
     * Queues a first-ts preload task for the given file.
     */
    @CompApiMethod
    public void addFirstTsPreloadTask(String m3u8RemotePath, String md5) {
        Logger2.d("AudioM3u8Preload", "调用主端组件external中AudioCacheUtils里的addFirstTsPreloadTask方法");
        // Takes the path and md5 as plain strings and builds the ImageRequest itself, unlike the
        // provider-package variant, which receives a ready request. The task goes to the shared
        // PreLoadManager scheduler instead of running here.
        PreLoadManager.getInstance().getTaskScheduler().addTask(new AudioFirstTsDataDownloadTask(new ImageRequest(m3u8RemotePath, md5)));
    }
}
