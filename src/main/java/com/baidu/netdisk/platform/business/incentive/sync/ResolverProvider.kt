/*
 * Stores a fetched IncentiveConfig locally. It first saves the config's callback value to shared
 * preferences, then writes scenes, assignments and steps to their content provider tables, in that
 * order. Each table write sits in its own try, so a failure is logged and the later tables are
 * still written.
 */
package com.baidu.netdisk.platform.business.incentive.sync

import android.content.ContentResolver
import android.content.Context
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.platform.business.incentive.assignment.AssignmentContract
import com.baidu.netdisk.platform.business.incentive.assignment.to
import com.baidu.netdisk.platform.business.incentive.scene.SceneContract
import com.baidu.netdisk.platform.business.incentive.scene.toContentValues
import com.baidu.netdisk.platform.business.incentive.step.StepContract
import com.baidu.netdisk.platform.business.incentive.step.to
import com.baidu.netdisk.platform.business.incentive.sync.network.response.IncentiveConfig
import com.baidu.netdisk.platform.extension.sharePreferences

/**
 * 将[IncentiveConfig]的内容插入数据库中[SceneContract.SCENES]、[AssignmentContract.ASSIGNMENTS]、[StepContract.STEPS]
 *
 * @param context 插入数据库需要的Context
 * @param config 要插入数据库的配置
 */
val resolver: (Context, IncentiveConfig) -> ContentResolver = { context, config ->
    context.contentResolver {

        sharePreferences(context).edit().putInt("business_incentive_callback", config.callback).apply()

        // 插入本地数据库
        try {
            -SceneContract.SCENES + config.scenes?.map { it.toContentValues() }
        } catch (e: Exception) {
            w(e)
        }
        // assignments is a lazy sequence over config.scenes and is walked again for the step write
        // below, which redoes the flattening. A null assignment or step list contributes nothing
        // instead of failing.
        val assignments = config.scenes?.asSequence()?.flatMap { it.assignments?.asSequence() ?: emptySequence() }
        try {
            -AssignmentContract.ASSIGNMENTS + assignments?.map { it.to() }?.toList()
        } catch (e: Exception) {
            w(e)
        }
        try {
            -StepContract.STEPS + assignments?.flatMap { it.steps?.asSequence() ?: emptySequence() }?.map { it.to() }?.toList()
        } catch (e: Exception) {
            w(e)
        }
    }
}
