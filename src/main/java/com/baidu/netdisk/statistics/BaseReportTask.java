/*
 * Adds the same timing report to BaseTask2 subclasses: the three spans are logged with priority
 * and module, queued in JobStatistics as one run, and a flush is attempted.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.task.BaseTask2;

/**
 * 带耗时统计上报的 Task。
 */
public abstract class BaseReportTask extends BaseTask2 {


    public BaseReportTask(int priority, int module, boolean needSerial, String tag) {
        super(priority, module, needSerial, tag);
    }

    /**
     * 记录任务耗时，累计到一定数量后上报
     */
    @Override
    protected void reportStatistics() {
        long createToExecuteTime = getCreateToExecuteTime();
        long executeToCompleteTime = getExecuteToCompleteTime();
        long createToCompleteTime = getCreateToCompleteTime();
        Logger2.i("BaseReportTask", " name = " + getName()+ " hashCode " + hashCode() + " 任务队列是 " + getPriority()
                + " 模块是 " + getModule()+ " getCreateToExecuteTime = " + createToExecuteTime + " getExecuteToCompleteTime = " + executeToCompleteTime  + " getCreateToCompleteTime = " + createToCompleteTime);


        // Example: tag "db", name "sync" and module 2 give "db>>>sync>>>2". All runs sharing this
        // key are merged into one total at flush.
        String key =  getTag() + ">>>" + getName()+ ">>>" + getModule();
        JobStatistics.addItem(new StatisticsItem(key, createToExecuteTime, executeToCompleteTime, createToCompleteTime, 1));
        JobStatistics.flushStatistics();
    }
}
