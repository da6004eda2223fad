package com.baidu.netdisk.preload;

import android.text.TextUtils;

import java.io.File;

/**
 * The cache of preloaded m3u8 playlists: one file per key (the media md5) under the cache root,
 * within a byte budget. A playlist counts as valid only while it is registered here (it is taken
 * out while being rewritten) and, with the time limit, while it is younger than
 * {@link #M3U8_VALID_TIME}: the segment links in it are signed and expire.
 */
public class PreLoadJob extends LruFileCache {

    static final long M3U8_VALID_TIME = 2 * 60 * 60 * 1000L;

    private static final String SUFFIX = ".m3u8";

    public PreLoadJob(long maxSize, String rootPath) {
        super(maxSize, rootPath);
        loadExisting();
    }

    @Override
    protected boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(SUFFIX);
    }

    public boolean isValid(String key, boolean checkTime) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        File file = new File(getM3u8CacheFilePath(key));
        if (!contains(file) || file.length() == 0) {
            return false;
        }
        return !checkTime || System.currentTimeMillis() - file.lastModified() < M3U8_VALID_TIME;
    }

    /** The file name a key's playlist is kept under, relative to the cache root. */
    public String getM3u8CacheKey(String key) {
        return key + SUFFIX;
    }

    public String getM3u8CacheFilePath(String key) {
        return mRootPath + getM3u8CacheKey(key);
    }
}
