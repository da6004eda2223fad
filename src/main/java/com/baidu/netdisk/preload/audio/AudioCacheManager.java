/*
 * Keeps one process-wide audio cache rooted in a hidden .audiocache folder under the default
 * storage directory. It fronts two caches built lazily on that root: a PreLoadJob for m3u8
 * playlists and a TsCache for segment data. Each m3u8 method calls initM3u8Cache first, and
 * putTsFile calls initTsCache, so callers need no setup order. It also remembers the md5 of the
 * item now playing, which isAllowWriteM3u8 uses to decide whether a writer may write an m3u8.
 */
package com.baidu.netdisk.preload.audio;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.preload.CacheCleaner;
import com.baidu.netdisk.preload.PreLoadJob;
import com.baidu.netdisk.preload.TsCache;

import java.io.File;

public class AudioCacheManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile AudioCacheManager instance = null;
    private PreLoadJob m3u8Cache;
    private TsCache tsCache;
    /**
     * Always ends with File.separator, so callers can append a name directly, as the first-ts job
     * does with its md5.
     */
    private String cacheRootPath;
    protected File cacheDir;
    private String currentPlayVideoMd5;

    private AudioCacheManager() {
        cacheRootPath = StorageConfigUtil.getDefaultDirectory(BaseApplication.getContext())
                + File.separator + ".audiocache" + File.separator;
        cacheDir = new File(cacheRootPath);
        // Creates the folder when it is absent, so the path from getAudioDefaultCachePath normally
        // points at an existing directory.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static AudioCacheManager getInstance() {
        if (null == instance) {
            synchronized (AudioCacheManager.class) {
                if (null == instance) {
                    instance = new AudioCacheManager();
                }
            }
        }
        return instance;
    }

    public String getAudioDefaultCachePath() {
        return cacheRootPath;
    }

    public void checkToClearPlayAudioCache(String currentPlayVideoPath) {
        Logger2.d("AudioCacheManager", "checkToClearSmoothVideoCache begin time:" + System.currentTimeMillis());
        // Each call builds a new cleaner from a 300 MiB figure (300 * 1024 * 1024 = 314,572,800
        // bytes) and the cache root, and passes it the path being played.
        new CacheCleaner(300 * 1024 * 1024, cacheRootPath).clearCache(currentPlayVideoPath);
        Logger2.d("AudioCacheManager", "checkToClearSmoothVideoCache end   time:" + System.currentTimeMillis());
    }

    public void clearAllCache() {
        FileNameUtils.deleteDirectory(cacheDir, false);
    }

    /**
     * Synchronized so that concurrent first calls build only one PreLoadJob, with a 100 MiB figure
     * (104,857,600 bytes). Later calls stop at the null check.
     */
    private synchronized void initM3u8Cache() {
        if (m3u8Cache == null) {
            m3u8Cache = new PreLoadJob(100 * 1024 * 1024, cacheRootPath);
        }
    }

    public boolean isM3u8Available(String key) {
        initM3u8Cache();
        // Passing true makes isValid apply the time check that isM3u8AvailableNoTimeLimit skips.
        return m3u8Cache.isValid(key, true);
    }

    /**
     * 判断m3u8是否有效，不检查时间限制
     */
    public boolean isM3u8AvailableNoTimeLimit(String key) {
        initM3u8Cache();
        return m3u8Cache.isValid(key, false);
    }

    public void putM3u8File(File file) {
        initM3u8Cache();
        m3u8Cache.putFile(file);
    }

    public void removeM3u8FromMap(File file) {
        initM3u8Cache();
        m3u8Cache.removeFile(file);
    }

    public boolean isAllowWriteM3u8(String writeVideoMd5) {
        // A write is allowed when the md5 is null or empty, or when it differs from the one
        // playing. With "abc" playing, writing "abc" gives false, and "xyz" or "" gives true.
        // While no md5 is set, any non-empty md5 gives true.
        return TextUtils.isEmpty(writeVideoMd5) || !writeVideoMd5.equals(currentPlayVideoMd5);
    }

    public void setCurrentPlayVideoMd5(String currentPlayVideoMd5) {
        this.currentPlayVideoMd5 = currentPlayVideoMd5;
        Logger2.d("AudioCacheManager", "mCurrentPlayVideoMd5:" + this.currentPlayVideoMd5);
    }

    public void putTsFile(File file) {
        initTsCache();
        tsCache.putFile(file);
    }

    private synchronized void initTsCache() {
        if (tsCache == null) {
            tsCache = new TsCache(100 * 1024 * 1024, cacheRootPath);
        }
    }


    public String getM3u8CacheKey(String m3u8RemotePath) {
        initM3u8Cache();
        return m3u8Cache.getM3u8CacheKey(m3u8RemotePath);
    }

    public String getM3u8CacheFilePath(String key) {
        initM3u8Cache();
        return m3u8Cache.getM3u8CacheFilePath(key);
    }
}
