package com.baidu.netdisk.kernel.util;

/**
 * Marks a class whose member names must stay as written (models filled by name from JSON).
 */
public interface NoProguard {
}
