/*
 * Job base class whose execute step does nothing. Its statistics hook logs three timing spans and
 * queues them in JobStatistics, then asks for a flush, which reports only after enough items pile
 * up.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;

public class BaseReportJob  extends BaseJob2 {
    public BaseReportJob(String tag) {
        super(tag);
    }

    @Override
    protected void performExecute() throws Exception {

    }

    /**
     * 记录任务耗时，累计到一定数量后上报
     */
    @Override
    protected void reportStatistics() {

        long createToExecuteTime = getCreateToExecuteTime();
        long executeToCompleteTime = getExecuteToCompleteTime();
        long createToCompleteTime = getCreateToCompleteTime();
        Logger2.i("BaseReportJob", " name = " + name + " hashCode " + hashCode() + " 任务队列是 " + getTag()
                + " getCreateToExcuteTime = " + createToExecuteTime + " getExcuteToCompleteTime = " + executeToCompleteTime  + " getCreateToCompleteTime = " + createToCompleteTime);

        // Key example: tag "io" and name "scan" give "io>>>scan". Items with equal keys are summed
        // at flush, and the last argument 1 counts this as one run.
        String key =  getTag() + ">>>" + name;
        JobStatistics.addItem(new StatisticsItem(key, createToExecuteTime, executeToCompleteTime, createToCompleteTime, 1));
        JobStatistics.flushStatistics();
    }
}
