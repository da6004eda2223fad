package com.baidu.netdisk.kotlin.job

import com.baidu.netdisk.kernel.architecture.job.BaseJob2

/**
 * Kotlin 任务的基类：以 jobName 命名，交给 PriorityScheduler 执行
 */
abstract class BaseJob(jobName: String) : BaseJob2(jobName)
