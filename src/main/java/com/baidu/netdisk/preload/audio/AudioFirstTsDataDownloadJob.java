/*
 * Adapts the shared first-ts download flow to the audio cache. Each hook ignores the key argument
 * it receives and instead looks up or stores by downloadInfo.mMd5 through the AudioCacheManager
 * singleton.
 */
package com.baidu.netdisk.preload.audio;

import android.support.annotation.NonNull;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.preload.media.MediaFirstTsDataDownloadJob;

import java.io.File;

public class AudioFirstTsDataDownloadJob extends MediaFirstTsDataDownloadJob {
    public AudioFirstTsDataDownloadJob(@NonNull ImageRequest request) {
        super(request, "AudioFirstTsDataDownloadJob");
    }

    @Override
    protected boolean isM3u8Valid(String remoteML3u8CacheKey) {
        return AudioCacheManager.getInstance().isM3u8Available(downloadInfo.mMd5);
    }

    @Override
    protected String getM3u8FilePath(String remoteML3u8CacheKey) {
        return AudioCacheManager.getInstance().getM3u8CacheFilePath(downloadInfo.mMd5);
    }

    @Override
    protected void onConfigWritten(String remoteML3u8CacheKey) {
        // The root ends with a separator, so for md5 "abc" this registers the directory <root>abc/
        // with the ts cache once the config is written.
        AudioCacheManager.getInstance().putTsFile((new File(AudioCacheManager.getInstance().getAudioDefaultCachePath() + downloadInfo
                .mMd5 + File.separator)));
    }

    @Override
    protected String getCacheRoot() {
        return AudioCacheManager.getInstance().getAudioDefaultCachePath();
    }
}
