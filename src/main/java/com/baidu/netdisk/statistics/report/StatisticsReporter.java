package com.baidu.netdisk.statistics.report;

import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;

/**
 * Reports a statistics point (a key, its JSON payload and the kind of point) to the JSON stream.
 */
public class StatisticsReporter {

    public void report(String key, String json, String type) {
        AppStatsManager.getInstance().getStats(StatisticsType.JSON).record(key, json, type);
    }
}
