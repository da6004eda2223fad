/*
 * Loads one page of an album's children of any media kind into the child product table. It reports
 * whether more pages follow.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductContract

/**
 * 专辑 [pid] 从 [startPosition] 起的子商品（音频、视频、图集均可），[type] 0 升序、1 降序：从头取时先清空，写入专辑库的子商品表；结果为是否还有下一页
 */
class QueryAlbumChildUniversalJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val startPosition: Int,
        private val type: Int)
    : BaseJob("QueryAlbumChildUniversalJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // type goes unchanged into the same order argument that the audio job fills with 0 or
            // 1.
            it.children(pid, startPosition, PRODUCT_PAGE_SIZE, type)
        }.invoke { response ->
            context.writeRows(ChildOtherProductContract.CHILDOTHERPRODUCTS, response.list, startPosition == 0)
            response.hasMore
        }
    }
}
