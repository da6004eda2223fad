/*
 * Adds products to favorites by sending a JSON id list and a source value through FavoriteApi.add,
 * with the outcome reported to the given ResultReceiver.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteApi
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.google.gson.Gson

@Tag("AddJob")
internal class AddJob
        (private val context: Context,
         private val receiver: ResultReceiver,
         private val pidList: Array<String>,
         private val from: String
) : BaseJob("AddJob") {

    override fun performExecute() {

        simpleSend(receiver, "/pmall/product/collect/", FavoriteApi::class.java) {
            // Gson turns the id array into a JSON array string, e.g. arrayOf("p1", "p2") becomes
            // ["p1","p2"], which is passed as a single parameter.
            val json = Gson().toJson(pidList)
            it.add(json, from)
        }.invoke {
            it.d() as Response
        }
    }
}
