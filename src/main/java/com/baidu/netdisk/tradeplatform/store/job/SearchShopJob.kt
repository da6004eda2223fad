package com.baidu.netdisk.tradeplatform.store.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.store.api.StoreApi

/**
 * Searches the stores by name, with some products of each (with_spu 1); SearchShopResultMapper
 * writes the found stores and products and gives the result.
 */
@Tag("SearchShopJob")
class SearchShopJob(val context: Context, private val receiver: ResultReceiver?, val keyWord: String, val start: Int,
                    private val pOrigin: String?) : BaseJob(jobName = "SearchShopJob") {

    private val limit = 20

    override fun performExecute() {
        d("performExecute() keyWord:$keyWord start:$start")
        receiver.simpleSend("/pmall/v3/product/", StoreApi::class.java) {
            it.searchStore(keyWord, 1, start, limit, pOrigin)
        }.invoke(SearchShopResultMapper(this))
    }
}
