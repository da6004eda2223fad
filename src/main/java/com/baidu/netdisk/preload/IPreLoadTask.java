package com.baidu.netdisk.preload;

/**
 * One unit of preload work, run on a {@link PreLoadManager} queue.
 */
public interface IPreLoadTask {
    void execute();
}
