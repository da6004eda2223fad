package com.baidu.netdisk.stats;

/**
 * The statistics streams: NEW holds counted events with detail values, JSON events carrying a JSON
 * payload, VIDEO the video playback reports.
 */
public enum StatisticsType {
    NEW, JSON, VIDEO
}
