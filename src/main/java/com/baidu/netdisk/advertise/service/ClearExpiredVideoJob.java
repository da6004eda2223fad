/*
 * Deletes expired cached advertisement videos as a job that runs on the scheduler's background
 * queue.
 */
package com.baidu.netdisk.advertise.service;

import com.baidu.netdisk.advertise.cache.AdvertiseVideoCache;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.DeleteLocalFileJob;

/**
 * 清除过期视频
 */
public class ClearExpiredVideoJob extends DeleteLocalFileJob {

    public ClearExpiredVideoJob() {
        // The name string is passed to the DeleteLocalFileJob base.
        super("ClearExpiredVideoJob");
    }

    @Override
    protected void performExecute() throws Exception {
        Logger2.d("ClearExpiredVideoJob", "start clear videos");
        // All cleanup logic lives in the video cache, and any exception it throws propagates out
        // of performExecute.
        AdvertiseVideoCache.clearExpiredVideos();
    }

}
