/*
 * Runs the service side of the support calls: onHandle reads the Intent extras that SupportManager
 * wrote and queues one job per recognised action on the shared PriorityScheduler. Report-type
 * calls become SupportJob instances that send a request to "/pmall/support/" through simpleSend on
 * the receiver, while the recommendation calls use their own job classes. Actions the when does
 * not match are ignored here.
 */
package com.baidu.netdisk.tradeplatform

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.api.SupportApi
import com.baidu.netdisk.tradeplatform.job.GetMakeRecommendJob
import com.baidu.netdisk.tradeplatform.job.HasUnConsumedRecord
import com.baidu.netdisk.tradeplatform.job.RecommendJob
import com.baidu.netdisk.tradeplatform.library.business.RecommendPlace
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProductContract

/**
 * Service side of ISupport: the SupportManager requests that the app sends become jobs on the
 * trade service's scheduler.
 */
class SupportService(private val scheduler: PriorityScheduler) : IHandlable<ISupport> {

    override fun onHandle(context: Context, intent: Intent) {
        // The receiver is read once for every action and may be null, since several client calls
        // accept a null receiver.
        val receiver: ResultReceiver? = intent.getParcelableExtra("android.os.ResultReceiver_receiver")
        when (intent.action) {
            "com.baidu.netdisk.tradeplatform.ACTION_RECOMMEND" -> scheduler.addJobWithMiddle(RecommendJob(context,
                    intent.getBooleanExtra("boolean_forceRefresh", false), receiver,
                    intent.getIntExtra("int_id", RecommendPlace.ALL.value)))
            "com.baidu.netdisk.tradeplatform.ACTION_RECOMMENDREPORT" -> {
                // Defaults mirror the client: a missing place counts as RecommendPlace.ALL and a
                // missing banner id as 0.
                val place = intent.getIntExtra("int_recommendPlace", RecommendPlace.ALL.value)
                val bannerId = intent.getLongExtra("long_bannerId", 0L)
                scheduler.addJobWithMiddle(SupportJob("RecommendReportJob") {
                    receiver.simpleSend("/pmall/support/", SupportApi::class.java) { it.recommendReport(place, bannerId) }
                            .invoke {
                                // a recommendation shown once does not pop up again from the store
                                context.contentResolver.delete(RecommendProductContract.RECOMMEND,
                                        "${RecommendProductContract.BANNER_ID.name} = ?", arrayOf(bannerId.toString()))
                                // Makes the block yield Unit instead of the Int row count that
                                // delete returns.
                                Unit
                            }
                })
            }
            "com.baidu.netdisk.tradeplatform.ACTION_REPORT" -> {
                val actionId = intent.getIntExtra("int_actionId", 0)
                // Without a pid the whole onHandle returns and no report job is queued.
                val pid = intent.getStringExtra("java.lang.String_pid") ?: return
                val skuId = intent.getStringExtra("java.lang.String_skuId")
                // Boxed values arrive as Serializable extras, so the cast keeps a missing progress
                // or actionType as null.
                val progress = intent.getSerializableExtra("java.lang.Long_progress") as Long?
                val pOrigin = intent.getStringExtra("java.lang.String_pOrigin")
                val actionType = intent.getSerializableExtra("java.lang.Integer_actionType") as Int?
                val extraInfo = intent.getStringExtra("java.lang.String_extraInfo")
                scheduler.addJobWithMiddle(SupportJob("ReportJob") {
                    receiver.simpleSend("/pmall/support/", SupportApi::class.java) {
                        it.report(actionId, pid, skuId, progress, pOrigin, actionType, extraInfo)
                    }.invoke { Unit }
                })
            }
            "com.baidu.netdisk.tradeplatform.ACTION_GETUNCONSUMEDRECORDSTATE" ->
                scheduler.addJobWithMiddle(SupportJob("GetUnConsumedRecordStateJob") {
                    // Unlike the two report jobs, this one passes HasUnConsumedRecord to invoke
                    // instead of an inline block.
                    receiver.simpleSend("/pmall/support/", SupportApi::class.java) { it.getUnConsumedRecordState() }
                            .invoke(HasUnConsumedRecord)
                })
            "com.baidu.netdisk.tradeplatform.ACTION_GETMAKERECOMMEND" -> receiver?.let {
                // With no receiver the request is dropped; a missing pageSize defaults to 20.
                scheduler.addJobWithMiddle(GetMakeRecommendJob(context, it, intent.getIntExtra("int_pageSize", 20)))
            }
        }
    }

    /**
     * Adapts a plain block to BaseJob so the scheduler runs it as a named job; performExecute just
     * calls the block.
     */
    private class SupportJob(name: String, private val send: () -> Unit) : BaseJob(name) {
        override fun performExecute() = send()
    }
}
