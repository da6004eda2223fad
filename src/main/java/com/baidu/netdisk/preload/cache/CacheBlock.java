package com.baidu.netdisk.preload.cache;

/**
 * A cached byte range of a segment: [start, end) of a segment of maxSize bytes.
 */
public class CacheBlock {
    public int start;
    public int end;
    public int maxSize;
}
