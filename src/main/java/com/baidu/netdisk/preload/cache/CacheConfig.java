package com.baidu.netdisk.preload.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The file.json next to a cached segment: status 1 when the segment is complete, 0 when only part
 * of it is on disk; its size and the cached blocks.
 */
public class CacheConfig {
    public int status;
    public int fileSize;
    public List<CacheBlock> blocks = new ArrayList<CacheBlock>();
}
