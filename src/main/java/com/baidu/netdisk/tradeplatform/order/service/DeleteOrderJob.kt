/*
 * Asks the server through OrderApi to delete one order, then removes that order's row from the
 * local orders table, and reports the outcome to the receiver through simpleSend.
 */
package com.baidu.netdisk.tradeplatform.order.service

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract

/**
 * 删除订单 [orderId]：服务端删掉后，也从本地订单库删去，读这个库的订单列表随之更新。结果没有内容
 */
class DeleteOrderJob(private val context: Context, private val receiver: ResultReceiver?,
                     private val orderId: String) : BaseJob("DeleteOrderJob") {

    override fun performExecute() {
        // The local delete runs in the block that receives the server's Response, and it matches
        // rows whose OID column equals orderId, passed as a bound argument.
        receiver.simpleSend("/pmall/order/", OrderApi::class.java) { it.delete(orderId) }.invoke { _: Response ->
            context.contentResolver.delete(ProductOrderContract.ORDERS, "${ProductOrderContract.OID.name} = ?",
                    arrayOf(orderId))
            // Returning null means the result carries no content.
            null
        }
    }
}
