/*
 * Runs BaseJob instances on one started JobScheduler2, either queued or in parallel.
 */
package com.baidu.netdisk.kotlin.job

import com.baidu.netdisk.kernel.architecture.job.JobScheduler2

/**
 * 按两种方式排队执行 BaseJob：普通优先级排队，或立即并行执行
 */
class PriorityScheduler {
    /**
     * Started at construction, so jobs can be added immediately.
     */
    private val scheduler = JobScheduler2().apply { start() }

    /**
     * 普通优先级，与其他任务一起排队
     */
    fun addJobWithMiddle(job: BaseJob) {
        scheduler.addJob(job)
    }

    /**
     * 立即在单独线程上执行
     */
    fun addJobWithConcurrent(job: BaseJob) {
        scheduler.addParallelJob(job)
    }
}
