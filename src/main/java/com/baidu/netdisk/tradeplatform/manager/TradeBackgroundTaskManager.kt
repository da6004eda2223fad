/*
 * Starts a trade service request either directly with startService or, on Android O and later, as
 * a JobScheduler job for TradeJobService that carries the original intent in its extras. Callers
 * supply the job id, which nextId can produce from a counter shared through this singleton. The
 * handlables property keeps its last non-null value.
 */
package com.baidu.netdisk.tradeplatform.manager

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi

import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.service.TradeJobService

/**
 * desc: 后台任务管理器
 */
object TradeBackgroundTaskManager {

    /**
     * Shared counter that nextId advances; starting at 60, the first nextId call returns 61.
     */
    var jobServiceId = 60;
    var handlables : Array<out IHandlable<*>>? = null
        set(value) {
            // Null assignments are ignored, so once set the array can be replaced but never
            // cleared.
            value?.let {
                field = value
            }

        }

    /**
     * 启动应用服务
     * 8.0之前是服务 8.0之后是job service
     */
    fun startTargetVersionService(id : Int, context: Context, intent: Intent) {
        // API 26 and above go through the job scheduler; older versions start the service straight
        // from the intent.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT){
            startTradeJob(id, context, intent)
        }else{
            context.startService(intent)
        }
    }


    /**
     * 启动 job service
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @TargetApi(Build.VERSION_CODES.O)
    private fun startTradeJob(id : Int, context: Context, intent: Intent) {
        val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val name = ComponentName(context, TradeJobService::class.java)
        val bundle = Bundle()
        // The intent travels under "raw_intent" as transient extras, which the scheduler does not
        // persist.
        bundle.putParcelable("raw_intent", intent)
        val builder = JobInfo.Builder(id, name).apply {
            /**
             * 任意网络
             */
            setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        }
        /**
         * setTransientExtras 用于传参
         */
        builder.setTransientExtras(bundle)
        try {
            // Scheduling with an id already in use replaces the earlier job with that id.
            mJobScheduler.schedule(builder.build())
        } catch (ex: IllegalArgumentException) {
            // The failure is only logged, so the request is dropped without the caller knowing.
            e("startTradeJob IllegalArgumentException")
        }
    }

    /**
     * 生成下个jobId，超过80后从61重新开始
     */
    fun nextId(): Int {
        // Worked values: from 80 the next id is 81, and from 81 it wraps to 61, so ids cycle
        // through 61 to 81.
        jobServiceId = if (jobServiceId > 80) 61 else jobServiceId + 1
        return jobServiceId
    }

}
