/*
 * Entry points for audio preloading: one puts a whole batch of requests on the shared preload
 * queue as an AudioPreloadTask, the other passes a single request to the cache module to preload
 * its first segment. Empty or null input is ignored.
 */
package com.baidu.netdisk.preload.audio2;

import android.content.Context;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.AudioCacheCaller;
import com.baidu.netdisk.preload.PreLoadManager;

import java.util.List;

/**
 * 音频预加载需求
 */
public class AudioPreLoadHelper {

    /**
     * 添加整体流程涉及到的预加载任务
     */
    public void addM3u8PreloadTasks(Context context, List<ImageRequest> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        Logger2.d("AudioPreloadTag", "AudioPreLoadHelper addM3u8PreloadTask");
        // The task runs later from the queue and removes entries from this same list.
        PreLoadManager.getInstance().getTaskQueue().addTask(new AudioPreloadTask(context, items));
    }

    /**
     * 添加首个ts预加载任务
     */
    public void addFirstTsPreloadTask(Context context, ImageRequest item) {
        if (item == null) {
            return;
        }

        Logger2.d("AudioPreLoadHelper", "addFirstTsPreloadTask");

        Logger2.d("AudioPreloadTag", "addFirstTsPreloadTask");
        AudioCacheCaller.addFirstTsPreloadTask(item);
    }
}
