/*
 * Searches image-type products by keyword and pages them into the search image table. The next
 * start is stored per keyword.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.search.SearchImageContract

/**
 * 按关键词搜索课程/图集：第一页（[first]）清空后写入搜索图片表；结果为是否还有下一页
 */
class SearchImageJob(private val context: Context, private val receiver: ResultReceiver?, private val keyword: String, private val first: Boolean, private val from: String?)
    : BaseJob("SearchImageJob") {

    override fun performExecute() {
        // The key depends on the keyword only, for example "search_image_cat".
        val start = context.pageStart("search_image_$keyword", first)
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // "image" selects the media kind. The category, sort, order and price arguments are
            // all null here.
            it.search("image", keyword, null, null, null, null, null, start, PRODUCT_PAGE_SIZE, from)
        }.invoke { response ->
            context.writeRows(SearchImageContract.IMAGES, response.list, start == 0)
            // The stored start grows by the number of rows received.
            context.savePageStart("search_image_$keyword", start + response.list.orEmpty().size)
            response.hasMore
        }
    }
}
