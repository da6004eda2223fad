/*
 * Takes favorite requests off an Intent on the service side and queues each one as a job on the
 * shared PriorityScheduler. onHandle reads the ResultReceiver first and then switches on the
 * action. For that action it reads the extras it needs and calls add, list, query or remove. Each
 * of these wraps its arguments in the matching job and passes it to addJobWithMiddle. An unknown
 * action queues nothing, and so does a missing pid or pid list.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.AddJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.ListJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.QueryJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.RemoveJob

/**
 * Service side of IFavorite: reads the Intent FavoriteManager built and runs its request as a job
 * on the trade service's scheduler. A request without its receiver or ids is dropped.
 */
class FavoriteService(private val scheduler: PriorityScheduler) : IHandlable<IFavorite>, IFavorite {

    override fun add(context: Context, receiver: ResultReceiver, pidList: Array<String>, from: String) {
        scheduler.addJobWithMiddle(AddJob(context, receiver, pidList, from))
    }

    override fun list(context: Context, receiver: ResultReceiver, start: Int) {
        scheduler.addJobWithMiddle(ListJob(context, receiver, start))
    }

    override fun query(context: Context, receiver: ResultReceiver, pid: String) {
        scheduler.addJobWithMiddle(QueryJob(context, receiver, pid))
    }

    override fun remove(context: Context, receiver: ResultReceiver, pidList: Array<String>) {
        scheduler.addJobWithMiddle(RemoveJob(context, receiver, pidList))
    }

    override fun onHandle(context: Context, intent: Intent) {
        // The receiver is read before the action, so a request of any action that has no receiver
        // is dropped and no job runs.
        val receiver: ResultReceiver = intent.getParcelableExtra(EXTRA_RECEIVER) ?: return
        when (intent.action) {
            ACTION_ADD -> intent.getStringArrayExtra(EXTRA_PID_LIST)?.let {
                // A missing from extra becomes an empty string and the add still goes ahead,
                // because only the pid list is required.
                add(context, receiver, it, intent.getStringExtra(EXTRA_FROM) ?: "")
            }
            // start falls back to 0 when the extra is absent, so a list request without it asks
            // for the page from the first item.
            ACTION_LIST -> list(context, receiver, intent.getIntExtra(EXTRA_START, 0))
            ACTION_QUERY -> intent.getStringExtra(EXTRA_PID)?.let { query(context, receiver, it) }
            ACTION_REMOVE -> intent.getStringArrayExtra(EXTRA_PID_LIST)?.let { remove(context, receiver, it) }
        }
    }

    companion object {
        const val ACTION_ADD = "com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_ADD"
        const val ACTION_LIST = "com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_LIST"
        const val ACTION_QUERY = "com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_QUERY"
        const val ACTION_REMOVE = "com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_REMOVE"

        /**
         * Each extra key is the type name, an underscore and the parameter name, for example
         * ResultReceiver's class name plus "_receiver". A key must match exactly what the sender
         * writes, or the extra reads as absent.
         */
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        const val EXTRA_PID_LIST = "java.lang.String[]_pidList"
        const val EXTRA_START = "int_start"
        const val EXTRA_PID = "java.lang.String_pid"
        const val EXTRA_FROM = "java.lang.String_from"
    }
}
