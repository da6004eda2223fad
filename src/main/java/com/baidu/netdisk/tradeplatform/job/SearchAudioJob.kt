/*
 * Searches audio products by keyword and pages them into the search audio table. The next start is
 * kept in preferences under a key made of cid, tid and keyword.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.search.SearchAudioContract

/**
 * 按关键词搜索音频：第一页（[first]）清空后写入搜索音频表；结果为是否还有下一页
 */
class SearchAudioJob(private val context: Context, private val receiver: ResultReceiver?, private val type: Int?, private val cid: Int, private val tid: Int?,
        private val keyword: String, private val sortType: String?, private val isDesc: String?, private val priceRange: String?,
        private val first: Boolean, private val from: String?)
    : BaseJob("SearchAudioJob") {

    override fun performExecute() {
        // Sort, order and price filters are not part of the key. For example, cid 2, tid null and
        // keyword "x" use "search_audio_2_null_x".
        val start = context.pageStart("search_audio_${cid}_${tid}_$keyword", first)
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // "audio" selects the media kind of the search. from is passed along as given.
            it.search("audio", keyword, cid, tid, sortType, isDesc, priceRange, start, PRODUCT_PAGE_SIZE, from)
        }.invoke { response ->
            context.writeRows(SearchAudioContract.AUDIOS, response.list, start == 0)
            // The stored start grows by the rows received. For example, 40 plus 20 gives 60.
            context.savePageStart("search_audio_${cid}_${tid}_$keyword", start + response.list.orEmpty().size)
            response.hasMore
        }
    }
}
