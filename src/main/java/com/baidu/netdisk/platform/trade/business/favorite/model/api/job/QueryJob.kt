/*
 * Asks the server whether a single product id is a favorite and reduces the reply to a Boolean.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteApi
import com.baidu.netdisk.platform.trade.business.favorite.model.api.response.FavoriteQueryResponse
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

@Tag("QueryJob")
internal class QueryJob
        (private val context: Context,
         private val receiver: ResultReceiver,
         private val pid: String
) : BaseJob("QueryJob") {
    override fun performExecute() {

        // The first lambda picks FavoriteApi.query for the request; the second maps the reply,
        // where collected 1 gives true and 0, or any other value, gives false.
        simpleSend(receiver, "/pmall/product/collect/", FavoriteApi::class.java) {
            it.query(pid)
        }.invoke {
            (it.d() as FavoriteQueryResponse).collected == 1
        }
    }
}
