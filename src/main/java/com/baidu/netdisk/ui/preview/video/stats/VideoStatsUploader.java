/*
 * Hands one statistics payload to the app's VIDEO statistics channel and echoes it to the debug
 * log in pieces.
 */
package com.baidu.netdisk.ui.preview.video.stats;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;

/**
 * 视频播放器埋点数据上报类
 * 负责将统计数据交给统计模块
 */
public class VideoStatsUploader {

    /**
     * 上报埋点数据
     *
     * @param key  埋点键
     * @param data 埋点数据
     */
    public void upload(String key, String data) {
        // Null or empty data is dropped with no logging or recording.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // 添加上报前日志
        Logger2.d("VideoStatsUploader", "key = " + key);
        logInChunks("VideoStatsUploader", data);
        AppStatsManager.getInstance().forType(StatisticsType.VIDEO).record(key, data);
    }

    private void logInChunks(String tag, String message) {
        int maxLogLength = 2000;  // 单条日志的分段长度
        int len = message.length();
        // Splits the message into 2000-character pieces. A 4500-character message logs as 0–2000,
        // 2000–4000 and 4000–4500, and an empty message logs nothing.
        for (int i = 0; i < len; i += maxLogLength) {
            int end = Math.min(len, i + maxLogLength);
            String logSegment = message.substring(i, end);
            Logger2.d(tag, logSegment);
        }
    }
}
