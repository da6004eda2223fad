/*
 * Tracks cache files under a root in an access-ordered map from absolute path to size, with
 * mTotalSize as the running sum. Subclasses call loadExisting to register what is already on disk,
 * oldest modification first. putFile registers a new entry, then trim deletes entries from the
 * least recently used onward until the total fits, skipping the file just added. contains counts
 * as a use and moves its entry to the end. putFile, removeFile and contains are synchronized, but
 * loadExisting is not.
 */
package com.baidu.netdisk.preload;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files (or directories) kept under a cache root within a byte budget: when an added entry takes
 * the total over the budget, the least recently added entries are deleted until it fits.
 */
abstract class LruFileCache {

    protected final long mMaxSize;

    protected final String mRootPath;

    /**
     * The access-order flag true makes iteration run from least to most recently accessed. Both
     * get and put therefore move an entry to the end, and trim evicts from the front.
     */
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, 0.75f, true);

    private long mTotalSize;

    LruFileCache(long maxSize, String rootPath) {
        mMaxSize = maxSize;
        mRootPath = rootPath;
    }

    /** Whether a file found under the root on start belongs to this cache. */
    protected abstract boolean accept(File file);

    /** Takes in the entries already on disk, oldest first. */
    protected final void loadExisting() {
        if (mRootPath == null) {
            return;
        }
        File[] files = new File(mRootPath).listFiles();
        if (files == null) {
            return;
        }
        // Each add puts its entry at the end, so sorting by modification time first makes the
        // oldest files the first to be evicted.
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (accept(file)) {
                add(file);
            }
        }
    }

    public synchronized void putFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        add(file);
        // The new file is kept even if it alone exceeds the budget; trim then removes everything
        // else and stops with the total still over.
        trim(file.getAbsolutePath());
    }

    public synchronized void removeFile(File file) {
        if (file == null) {
            return;
        }
        Long size = mEntries.remove(file.getAbsolutePath());
        if (size != null) {
            mTotalSize -= size;
        }
    }

    /** Whether the file is a registered, existing entry. */
    protected synchronized boolean contains(File file) {
        String path = file.getAbsolutePath();
        if (!mEntries.containsKey(path)) {
            return false;
        }
        if (!file.exists()) {
            // An entry whose file was deleted by other means is dropped here, so its size no
            // longer counts toward the total.
            removeFile(file);
            return false;
        }
        // The return value is unused; the get only marks the entry as recently used.
        mEntries.get(path);
        return true;
    }

    private void add(File file) {
        String path = file.getAbsolutePath();
        // Removing the old entry first keeps mTotalSize right when a path is added again. For
        // example, a 100-byte entry rewritten at 150 bytes raises the total by 50, not 150.
        Long old = mEntries.remove(path);
        if (old != null) {
            mTotalSize -= old;
        }
        long size = sizeOf(file);
        mEntries.put(path, size);
        mTotalSize += size;
    }

    private void trim(String keep) {
        Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
        while (mTotalSize > mMaxSize && it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getKey().equals(keep)) {
                continue;
            }
            delete(new File(entry.getKey()));
            // The size subtracted is the one recorded when the entry was added, not a fresh
            // measurement.
            mTotalSize -= entry.getValue();
            it.remove();
        }
    }

    /**
     * A directory's size is the sum of its contents, counted recursively; a directory whose
     * listing fails counts as 0.
     */
    static long sizeOf(File file) {
        if (file.isDirectory()) {
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += sizeOf(child);
                }
            }
            return total;
        }
        return file.length();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the result of
     * each delete is ignored.
     */
    static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
