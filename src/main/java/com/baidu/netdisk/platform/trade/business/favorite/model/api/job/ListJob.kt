/*
 * Fetches a page of favorite products from a start index, stores them locally and yields whether
 * the server reports another page.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.favorite.model.FavoriteProduct
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteApi
import com.baidu.netdisk.platform.trade.business.favorite.model.api.response.FavoriteListResponse
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.bralatec.library.objectpersistence.ObjectStore
import com.bralatec.library.objectpersistence.utils.debugLog

@Tag("ListJob")
internal class ListJob
        (private val context: Context,
         private val receiver: ResultReceiver,
         private val start: Int
) : BaseJob("ListJob") {

    // Page size sent with every list request.
    private val limit = 20

    override fun performExecute() {
        simpleSend(receiver, "/pmall/product/collect/", FavoriteApi::class.java) {
            it.list(start, limit)
        }.invoke { response: FavoriteListResponse ->
            response.debugLog().run {
                // A null list stores nothing; otherwise start > 0 is passed as the save flag, so
                // the page at start 0 passes false and the page at start 20 passes true.
                products?.let {
                    it.debugLog()
                    // 数据持久化
                    ObjectStore(context).save("favorite", "favorite", response.start > 0, it.asList(), FavoriteProduct::class.java)
                }
                // run returns this value as the lambda's result: has_more 1 gives true, 0 gives
                // false.
                response.hasMore != 0
            }
        }
    }
}
