/*
 * A mutable timing record holding three durations and a run count under a key. JobStatistics sums
 * later items into the first item stored for a key, so these fields change after creation.
 */
package com.baidu.netdisk.statistics;

/**
 * 一条任务耗时统计
 */

public class StatisticsItem {
    public long createToExecuteTime;
    public long executeToCompleteTime;
    public long createToCompleteTime;
    public String key;
    public long mCount;

    public StatisticsItem(String key, long createToExecuteTime, long executeToCompleteTime, long createToCompleteTime, long mCount) {
        this.key = key;
        this.mCount = mCount;
        this.createToExecuteTime = createToExecuteTime;
        this.executeToCompleteTime = executeToCompleteTime;
        this.createToCompleteTime = createToCompleteTime;
    }
}
