/*
 * Removes products from favorites by sending their ids as one JSON array through
 * FavoriteApi.remove, with the outcome going to the given ResultReceiver and the reply passed to
 * debugLog.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteApi
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.google.gson.Gson
import com.bralatec.library.objectpersistence.utils.debugLog

@Tag("RemoveJob")
internal class RemoveJob
        (private val context: Context,
         private val receiver: ResultReceiver,
         private val pidList: Array<String>
) : BaseJob("RemoveJob") {
    override fun performExecute() {
        simpleSend(receiver, "/pmall/product/collect/", FavoriteApi::class.java) {
            // Unlike the add request, no source value is sent, only the Gson-encoded id array such
            // as ["p1"].
            val json = Gson().toJson(pidList)
            it.remove(json)
        }.invoke { response: Response ->
            response.debugLog()
        }
    }
}
