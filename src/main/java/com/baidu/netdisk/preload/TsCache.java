package com.baidu.netdisk.preload;

import java.io.File;

/**
 * The cache of preloaded first segments: one directory per media md5 under the cache root, within
 * a byte budget.
 */
public class TsCache extends LruFileCache {

    public TsCache(long maxSize, String rootPath) {
        super(maxSize, rootPath);
        loadExisting();
    }

    @Override
    protected boolean accept(File file) {
        return file.isDirectory();
    }
}
