/*
 * Loads one page of an album's child videos into the child video table. It reports whether more
 * pages follow.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.product.model.ChildVideoContract

/**
 * 专辑 [pid] 从 [startPosition] 起的子视频：从头取时先清空，写入专辑库的子视频表；结果为是否还有下一页
 */
class QueryAlbumChildVideoJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val startPosition: Int,
        private val albumCoverUrl: String?)
    : BaseJob("QueryAlbumChildVideoJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // The order argument is fixed at 0 here, so videos always use the server's
            // non-reversed order.
            it.children(pid, startPosition, PRODUCT_PAGE_SIZE, 0)
        }.invoke { response ->
            context.writeRows(ChildVideoContract.CHILDVIDEOS, response.list, startPosition == 0)
            response.hasMore
        }
    }
}
