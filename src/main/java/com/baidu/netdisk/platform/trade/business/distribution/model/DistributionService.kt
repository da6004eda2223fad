/*
 * Dispatches the Intents that DistributionManager builds. It first takes the receiver, then
 * matches the action, reads the String extras that action needs, and queues the matching job with
 * addJobWithMiddle. The two share actions differ in the job they create and in whether a theme id
 * is required. The two bill actions share one job, which receives the theme id or null. When a
 * required extra is null or the action is unknown, no job is queued and the caller hears nothing
 * back.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.platform.trade.business.distribution.model.job.GetProductCommissionInfoJob
import com.baidu.netdisk.platform.trade.business.distribution.model.job.GetShowBillListJob
import com.baidu.netdisk.platform.trade.business.distribution.model.job.ShareBillJob
import com.baidu.netdisk.platform.trade.business.distribution.model.job.ShareDistributionWithThemeJob

/**
 * Service side of IDistribution's commission and poster requests: reads the Intent
 * DistributionManager built and runs it as a job on the trade service's scheduler. A request missing one of its values is dropped.
 */
class DistributionService(private val scheduler: PriorityScheduler) : IHandlable<IDistribution> {

    override fun onHandle(context: Context, intent: Intent) {
        // Read before the action switch. It may be null, and every job accepts a nullable
        // receiver.
        val receiver: ResultReceiver? = intent.getParcelableExtra(EXTRA_RECEIVER)
        when (intent.action) {
            ACTION_GETPRODUCTCOMMISSIONINFO -> {
                val pid = intent.getStringExtra(EXTRA_PID) ?: return
                scheduler.addJobWithMiddle(GetProductCommissionInfoJob(receiver, pid))
            }
            ACTION_SHAREDISTRIBUTION, ACTION_SHAREDISTRIBUTIONWITHTHEME -> {
                val pid = intent.getStringExtra(EXTRA_PID) ?: return
                val productName = intent.getStringExtra(EXTRA_PRODUCT_NAME) ?: return
                val jumpUrl = intent.getStringExtra(EXTRA_JUMP_URL) ?: return
                val podcasterName = intent.getStringExtra(EXTRA_PODCASTER_NAME) ?: return
                val imgUrl = intent.getStringExtra(EXTRA_IMG_URL) ?: return
                // Read for both share actions, but only the themed one uses it.
                val themeId = intent.getStringExtra(EXTRA_THEME_ID)
                // The `return` inside the argument leaves onHandle itself. So the themed action
                // with no themeId queues nothing, while the plain action always gets
                // GetShowBillListJob.
                scheduler.addJobWithMiddle(if (intent.action == ACTION_SHAREDISTRIBUTION) {
                    GetShowBillListJob(context, receiver, pid, productName, jumpUrl, podcasterName, imgUrl)
                } else {
                    ShareDistributionWithThemeJob(context, receiver, pid, productName, jumpUrl, podcasterName,
                            imgUrl, themeId ?: return)
                })
            }
            ACTION_SHAREBILL, ACTION_SHAREBILLBYCODE -> {
                val bcode = intent.getStringExtra(EXTRA_BCODE) ?: return
                // The theme id is optional here. ACTION_SHAREBILLBYCODE never carries one, so
                // ShareBillJob gets null.
                scheduler.addJobWithMiddle(ShareBillJob(context, receiver, bcode, intent.getStringExtra(EXTRA_THEME_ID)))
            }
        }
    }

    companion object {
        /**
         * Action values are this package name plus the call name, matching the literal strings set
         * by DistributionManager.
         */
        private const val PREFIX = "com.baidu.netdisk.platform.trade.business.distribution.model."
        const val ACTION_GETPRODUCTCOMMISSIONINFO = PREFIX + "ACTION_GETPRODUCTCOMMISSIONINFO"
        const val ACTION_SHAREDISTRIBUTION = PREFIX + "ACTION_SHAREDISTRIBUTION"
        const val ACTION_SHAREDISTRIBUTIONWITHTHEME = PREFIX + "ACTION_SHAREDISTRIBUTIONWITHTHEME"
        const val ACTION_SHAREBILL = PREFIX + "ACTION_SHAREBILL"
        const val ACTION_SHAREBILLBYCODE = PREFIX + "ACTION_SHAREBILLBYCODE"

        /**
         * Keys follow the client's scheme of type name, underscore, parameter name. Changing one
         * side alone breaks the pairing.
         */
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        const val EXTRA_PID = "java.lang.String_pid"
        const val EXTRA_PRODUCT_NAME = "java.lang.String_productName"
        const val EXTRA_JUMP_URL = "java.lang.String_jumpUrl"
        const val EXTRA_PODCASTER_NAME = "java.lang.String_podcasterName"
        const val EXTRA_IMG_URL = "java.lang.String_imgUrl"
        const val EXTRA_THEME_ID = "java.lang.String_themeId"
        const val EXTRA_BCODE = "java.lang.String_bcode"
    }
}
