package com.baidu.netdisk.statistics.poster;

import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;

/**
 * Posts a statistics point (a key, its JSON payload and the kind of point) to the JSON stream.
 */
public class StatsPointPoster {

    public void postStats(String key, String json, String type) {
        AppStatsManager.getInstance().getStats(StatisticsType.JSON).record(key, json, type);
    }
}
