/*
 * Abstract task whose statistics hook reads three timing spans, logs them with the task's priority
 * and module, and queues one StatisticsItem in JobStatistics before trying a flush.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.task.BaseTask;

/**
 * 带耗时统计上报的 Runnable。
 */
public abstract class BaseReportRunnable extends BaseTask {

    public BaseReportRunnable(int priority, int module, boolean needSerial, String tag) {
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
        Logger2.i("BaseReportRunnable", " name = " + getName()+ " hashCode " + hashCode() + " 任务队列是 " + getPriority()
                + " 模块是 " + getModule()+ " getCreateToExecuteTime = " + createToExecuteTime + " getExecuteToCompleteTime = " + executeToCompleteTime  + " getCreateToCompleteTime = " + createToCompleteTime);

        // The key joins tag, name and module, so tag "net", name "load" and module 3 give
        // "net>>>load>>>3". The same task name in different modules is totalled apart.
        String key =  getTag() + ">>>" + getName()+ ">>>" + getModule();
        JobStatistics.addItem(new StatisticsItem(key, createToExecuteTime, executeToCompleteTime, createToCompleteTime, 1));
        JobStatistics.flushStatistics();
    }

}
