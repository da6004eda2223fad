/*
 * Turns Intents from OrderManager back into IOrder calls and queues each request on the
 * PriorityScheduler through addJobWithMiddle. onHandle unpacks the extras and dispatches on the
 * action. Most calls become a generic OrderJob carrying a lambda that picks the OrderApi request,
 * so the request is built only when the job runs. List and delete get their own job classes, which
 * are also given the Context. The companion constants are the contract with OrderManager, and the
 * callers' methods return before any network work starts.
 */
package com.baidu.netdisk.tradeplatform.order.service

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable

/**
 * Service side of IOrder: each request becomes an [OrderJob] on the trade service's scheduler.
 */
class OrderService(private val scheduler: PriorityScheduler) : IHandlable<IOrder>, IOrder {

    /**
     * The arguments are captured by the lambda; OrderApi's create is called only when the
     * scheduler runs the job.
     */
    override fun create(context: Context, receiver: ResultReceiver?, orderId: String, pid: String, skuId: String?,
                        authInfo: String?, bCode: String?, pOrigin: String?) {
        scheduler.addJobWithMiddle(OrderJob("CreateOrderJob", receiver) {
            it.create(orderId, pid, skuId, authInfo, bCode, pOrigin)
        })
    }

    override fun buy(context: Context, receiver: ResultReceiver?, orderId: String) {
        scheduler.addJobWithMiddle(OrderJob("BuyOrderJob", receiver) { it.buy(orderId) })
    }

    override fun query(context: Context, receiver: ResultReceiver?, orderId: String) {
        scheduler.addJobWithMiddle(OrderJob("QueryOrderJob", receiver) { it.query(orderId) })
    }

    /**
     * Status is passed as given. A missing extra reaches here as 0.
     */
    override fun count(context: Context, receiver: ResultReceiver?, status: Int) {
        scheduler.addJobWithMiddle(OrderJob("CountOrderJob", receiver) { it.count(status) })
    }

    /**
     * Listing needs the Context for the content resolver and preferences, so it uses ListOrderJob
     * instead of OrderJob.
     */
    override fun list(context: Context, receiver: ResultReceiver?, status: Int, category: Int, first: Boolean) {
        scheduler.addJobWithMiddle(ListOrderJob(context, receiver, status, category, first))
    }

    override fun cancel(context: Context, receiver: ResultReceiver?, orderId: String) {
        scheduler.addJobWithMiddle(OrderJob("CancelOrderJob", receiver) { it.cancel(orderId) })
    }

    override fun delete(context: Context, receiver: ResultReceiver?, orderId: String) {
        scheduler.addJobWithMiddle(DeleteOrderJob(context, receiver, orderId))
    }

    /**
     * The receiver and orderId are read once for every action, even those that do not use orderId.
     */
    override fun onHandle(context: Context, intent: Intent) {
        val receiver: ResultReceiver? = intent.getParcelableExtra(EXTRA_RECEIVER)
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        // An unknown or null action matches no branch and is ignored without calling the receiver.
        when (intent.action) {
            ACTION_CREATE -> {
                val pid = intent.getStringExtra(EXTRA_PID)
                // Create needs both orderId and pid. If either extra is missing, nothing is queued
                // and the receiver is never called.
                if (orderId != null && pid != null) {
                    create(context, receiver, orderId, pid, intent.getStringExtra(EXTRA_SKU_ID),
                            intent.getStringExtra(EXTRA_AUTH_INFO), intent.getStringExtra(EXTRA_BCODE),
                            intent.getStringExtra(EXTRA_P_ORIGIN))
                }
            }
            // Here, and for query, cancel and delete, a missing orderId drops the request
            // silently, with no failure sent to the receiver.
            ACTION_BUY -> orderId?.let { buy(context, receiver, it) }
            ACTION_QUERY -> orderId?.let { query(context, receiver, it) }
            // A missing status extra defaults to 0.
            ACTION_COUNT -> count(context, receiver, intent.getIntExtra(EXTRA_STATUS, 0))
            // Missing extras default to status 0, category 0 and first = false. A request lacking
            // "first" therefore continues from the stored cursor.
            ACTION_LIST -> list(context, receiver, intent.getIntExtra(EXTRA_STATUS, 0),
                    intent.getIntExtra(EXTRA_CATEGORY, 0), intent.getBooleanExtra(EXTRA_FIRST, false))
            ACTION_CANCEL -> orderId?.let { cancel(context, receiver, it) }
            ACTION_DELETE -> orderId?.let { delete(context, receiver, it) }
        }
    }

    companion object {
        const val ACTION_CREATE = "com.baidu.netdisk.tradeplatform.order.service.ACTION_CREATE"
        const val ACTION_BUY = "com.baidu.netdisk.tradeplatform.order.service.ACTION_BUY"
        const val ACTION_QUERY = "com.baidu.netdisk.tradeplatform.order.service.ACTION_QUERY"
        const val ACTION_COUNT = "com.baidu.netdisk.tradeplatform.order.service.ACTION_COUNT"
        const val ACTION_LIST = "com.baidu.netdisk.tradeplatform.order.service.ACTION_LIST"
        const val ACTION_CANCEL = "com.baidu.netdisk.tradeplatform.order.service.ACTION_CANCEL"
        const val ACTION_DELETE = "com.baidu.netdisk.tradeplatform.order.service.ACTION_DELETE"

        /**
         * Keys join a type name and a parameter name. They only have to match what OrderManager
         * writes, not any platform meaning.
         */
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        const val EXTRA_ORDER_ID = "java.lang.String_orderId"
        const val EXTRA_PID = "java.lang.String_pid"
        const val EXTRA_SKU_ID = "java.lang.String_skuId"
        const val EXTRA_AUTH_INFO = "java.lang.String_authInfo"
        const val EXTRA_BCODE = "java.lang.String_bCode"
        const val EXTRA_P_ORIGIN = "java.lang.String_pOrigin"
        const val EXTRA_STATUS = "int_status"
        const val EXTRA_CATEGORY = "int_category"
        const val EXTRA_FIRST = "boolean_first"
    }
}
