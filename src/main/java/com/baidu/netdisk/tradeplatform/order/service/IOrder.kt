/*
 * Declares the order operations shared by OrderManager, which forwards each call as an Intent, and
 * OrderService, which runs it as a queued job. No method returns a value: every outcome arrives
 * later through the nullable ResultReceiver, so callers must treat each call as asynchronous.
 */
package com.baidu.netdisk.tradeplatform.order.service

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder

/**
 * 订单服务。结果经 receiver 返回：1 成功（数据在 "com.baidu.netdisk.RESULT"），2 失败。
 */
interface IOrder {

    /**
     * 创建订单，结果为订单状态 [ProductOrder.Status]
     */
    fun create(context: Context, receiver: ResultReceiver?, orderId: String, pid: String, skuId: String?,
               authInfo: String?, bCode: String?, pOrigin: String?)

    /**
     * 支付订单，结果为支付后的订单状态 [ProductOrder.Status]
     */
    fun buy(context: Context, receiver: ResultReceiver?, orderId: String)

    /**
     * 查询订单，结果为订单状态 [ProductOrder.Status]
     */
    fun query(context: Context, receiver: ResultReceiver?, orderId: String)

    /**
     * 某一状态的订单数，结果为 Int
     */
    fun count(context: Context, receiver: ResultReceiver?, @ProductOrder.Status status: Int)

    /**
     * 某一状态（0 为全部）、某一类目（0 为全部）的订单列表，写入本地订单库；[first] 为第一页（先清掉本地该状态的订单）。
     * 结果为是否还有下一页
     */
    fun list(context: Context, receiver: ResultReceiver?, @ProductOrder.Status status: Int, category: Int, first: Boolean)

    /**
     * Cancels order [orderId] on the server; on the service side this becomes an OrderJob wrapping
     * OrderApi's cancel call.
     */
    fun cancel(context: Context, receiver: ResultReceiver?, orderId: String)

    /**
     * Deletes order [orderId]; unlike cancel, the service runs it as DeleteOrderJob, which is also
     * handed the Context.
     */
    fun delete(context: Context, receiver: ResultReceiver?, orderId: String)
}
