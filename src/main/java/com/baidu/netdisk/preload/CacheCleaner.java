package com.baidu.netdisk.preload;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a cache root within a byte budget: deletes the oldest entries (files and directories
 * directly under the root) until the rest fits, never the one in use.
 */
public class CacheCleaner {

    private final long mMaxSize;

    private final String mRootPath;

    public CacheCleaner(long maxSize, String rootPath) {
        mMaxSize = maxSize;
        mRootPath = rootPath;
    }

    /**
     * @param currentPath the path being played; an entry it lies in, or that is named in it, stays
     */
    public void clearCache(String currentPath) {
        if (mRootPath == null) {
            return;
        }
        File[] entries = new File(mRootPath).listFiles();
        if (entries == null) {
            return;
        }
        long total = 0;
        for (File entry : entries) {
            total += LruFileCache.sizeOf(entry);
        }
        if (total <= mMaxSize) {
            return;
        }
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File entry : entries) {
            if (total <= mMaxSize) {
                break;
            }
            if (isInUse(entry, currentPath)) {
                continue;
            }
            long size = LruFileCache.sizeOf(entry);
            LruFileCache.delete(entry);
            total -= size;
        }
    }

    private static boolean isInUse(File entry, String currentPath) {
        if (currentPath == null || currentPath.length() == 0) {
            return false;
        }
        return currentPath.startsWith(entry.getAbsolutePath()) || currentPath.contains(entry.getName());
    }
}
