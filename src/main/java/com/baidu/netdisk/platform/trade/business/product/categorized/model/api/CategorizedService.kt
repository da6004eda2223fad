package com.baidu.netdisk.platform.trade.business.product.categorized.model.api

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.job.CategoryJob

/**
 * Service side of ICategorized: reads the Intent CategorizedManager built and runs its request as
 * a job on the trade service's scheduler. A request without its receiver is dropped.
 */
class CategorizedService(private val scheduler: PriorityScheduler) : IHandlable<ICategorized>, ICategorized {

    override fun getCategoryTree(context: Context, receiver: ResultReceiver) {
        scheduler.addJobWithMiddle(CategoryJob(context, receiver))
    }

    override fun onHandle(context: Context, intent: Intent) {
        val receiver: ResultReceiver = intent.getParcelableExtra(EXTRA_RECEIVER) ?: return
        when (intent.action) {
            ACTION_GETCATEGORYTREE -> getCategoryTree(context, receiver)
        }
    }

    companion object {
        const val ACTION_GETCATEGORYTREE =
                "com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ACTION_GETCATEGORYTREE"

        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
    }
}
