package com.baidu.netdisk.platform.business.incentive.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.IncentiveRequestHandler
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveHandler
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveService
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveHandler
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.DefaultStatsReporter
import com.baidu.netdisk.platform.business.incentive.stats.IncentiveStatsReporter
import kotlin.reflect.KClass

/**
 * Reports statistics through the incentive stats reporter.
 *
 * **中文说明 / Chinese Description:**
 * 通过服务定位选取统计上报服务并上报统计数据。
 *
 * @param op Event name
 * @param other Additional event values
 */
fun Context.count(op: String, vararg other: String) {
    // 服务定位器
    val serviceClass: KClass<*> = IncentiveStatsReporter::class
    // serviceClass is fixed to IncentiveStatsReporter::class, so each call takes the
    // DefaultStatsReporter branch and creates a new instance.
    val service = when (serviceClass) {
        IncentiveRequestHandler::class -> DefaultIncentiveService() as IncentiveStatsReporter
        DownloadIncentiveService::class -> DownloadIncentiveHandler() as IncentiveStatsReporter
        AdvertiseIncentiveService::class -> AdvertiseIncentiveHandler() as IncentiveStatsReporter
        IncentiveStatsReporter::class -> DefaultStatsReporter()
        else -> throw IllegalArgumentException("找不到服务$serviceClass")
    }
    // 统计上报
    service.report(this, op, *other)
}

/**
 * Gets the Activity instance from a Context.
 *
 * **中文说明 / Chinese Description:**
 * 从 Context 获取 Activity 实例，沿 ContextWrapper 的 baseContext 逐层查找。
 *
 * @return Activity instance or null if not found
 */
fun Context.getActivity(): Activity? {
    var context = this
    // The walk follows baseContext until an Activity is found. It ends with null at the first
    // context that is not a ContextWrapper, such as the base context behind an Application.
    while (context is ContextWrapper) {
        // This check sits inside the loop because Activity is itself a ContextWrapper and must be
        // returned before its baseContext is taken.
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}
