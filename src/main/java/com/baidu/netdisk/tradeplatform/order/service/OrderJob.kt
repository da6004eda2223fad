package com.baidu.netdisk.tradeplatform.order.service

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import retrofit2.Call

/**
 * One request of [OrderApi] under "/pmall/order/". The answer's result for the receiver: the
 * order's status for create/buy/query, the number of orders for count, nothing for cancel/delete.
 */
class OrderJob<R : Response>(name: String, private val receiver: ResultReceiver?,
               private val request: (OrderApi) -> Call<R>) : BaseJob(name) {

    override fun performExecute() {
        receiver.simpleSend("/pmall/order/", OrderApi::class.java) { request(it) }
                .invoke { response ->
                    when (response) {
                        is CreateOrder -> response.status
                        is QueryResponse -> response.status
                        is CountResponse -> response.count
                        else -> null
                    }
                }
    }
}
