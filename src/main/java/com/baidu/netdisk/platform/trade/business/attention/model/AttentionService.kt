/*
 * onHandle picks a method by the Intent's action and reads that method's arguments from the
 * extras. Each IAttention method wraps its arguments in a job and adds it to the scheduler with
 * addJobWithMiddle. Add and cancel share EditAttentionJob, told apart by its add flag. An unknown
 * action, or an add or cancel without a readable list, is dropped with no reply.
 */
package com.baidu.netdisk.platform.trade.business.attention.model

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.platform.trade.business.attention.model.job.EditAttentionJob
import com.baidu.netdisk.platform.trade.business.attention.model.job.ListAttentionsJob

/**
 * Service side of IAttention: reads the Intent AttentionManager built and runs its request as a
 * job on the trade service's scheduler.
 */
class AttentionService(private val scheduler: PriorityScheduler) : IHandlable<IAttention>, IAttention {

    /**
     * Only the list job takes the context; the edit jobs are built without it.
     */
    override fun listAttentions(context: Context, receiver: ResultReceiver?, page: Int, orderType: Int,
                                orderDirection: Int) {
        scheduler.addJobWithMiddle(ListAttentionsJob(context, receiver, page, orderType, orderDirection))
    }

    override fun addAttention(context: Context, receiver: ResultReceiver?, attentions: ArrayList<AttentionObject>,
                              from: String, pOrigin: String?) {
        scheduler.addJobWithMiddle(EditAttentionJob(receiver, attentions, true, from, pOrigin))
    }

    /**
     * from and pOrigin are null because a cancel sends only the id list.
     */
    override fun cancelAttention(context: Context, receiver: ResultReceiver?, attentions: ArrayList<AttentionObject>) {
        scheduler.addJobWithMiddle(EditAttentionJob(receiver, attentions, false, null, null))
    }

    override fun onHandle(context: Context, intent: Intent) {
        // Read as a Parcelable; it is null when the client put a null receiver.
        val receiver: ResultReceiver? = intent.getParcelableExtra(EXTRA_RECEIVER)
        when (intent.action) {
            // Defaults when an extra is missing: page 0, with order type and direction both 1.
            ACTION_LIST -> listAttentions(context, receiver, intent.getIntExtra(EXTRA_PAGE, 0),
                    intent.getIntExtra(EXTRA_ORDER_TYPE, 1), intent.getIntExtra(EXTRA_ORDER_DIRECTION, 1))
            ACTION_ADD -> attentionsOf(intent)?.let {
                // A missing from becomes an empty string, because addAttention takes a non-null
                // String.
                addAttention(context, receiver, it, intent.getStringExtra(EXTRA_FROM) ?: "",
                        intent.getStringExtra(EXTRA_P_ORIGIN))
            }
            ACTION_CANCEL -> attentionsOf(intent)?.let { cancelAttention(context, receiver, it) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun attentionsOf(intent: Intent): ArrayList<AttentionObject>? =
            intent.getSerializableExtra(EXTRA_ATTENTIONS) as? ArrayList<AttentionObject>

    companion object {
        const val ACTION_LIST = "com.baidu.netdisk.platform.trade.business.attention.model.ACTION_LISTATTENTIONS"
        const val ACTION_ADD = "com.baidu.netdisk.platform.trade.business.attention.model.ACTION_ADDATTENTION"
        const val ACTION_CANCEL = "com.baidu.netdisk.platform.trade.business.attention.model.ACTION_CANCELATTENTION"

        // These values must match the keys AttentionManager builds. If one changes on only one
        // side, the extra goes unread and a default or null is used.
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        const val EXTRA_PAGE = "int_page"
        const val EXTRA_ORDER_TYPE = "int_orderType"
        const val EXTRA_ORDER_DIRECTION = "int_orderDirection"
        const val EXTRA_ATTENTIONS = "java.util.ArrayList_attentions"
        const val EXTRA_FROM = "java.lang.String_from"
        const val EXTRA_P_ORIGIN = "java.lang.String_pOrigin"
    }
}
