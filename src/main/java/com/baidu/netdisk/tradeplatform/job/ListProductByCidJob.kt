/*
 * Loads one page of products under a category into the sub-hall audio table. Pages continue from a
 * position stored in preferences under a key built from cid and tid.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioContract

/**
 * 类目下的商品：第一页（[first]）清空后写入分会场音频表，之后的页接着写；结果为是否还有下一页
 */
class ListProductByCidJob(private val context: Context, private val receiver: ResultReceiver?, private val type: Int?, private val cid: Int, private val tid: Int?, private val order: Int,
        private val isDesc: Int?, private val priceRange: String?, private val first: Boolean, private val byNewCid: Boolean)
    : BaseJob("ListProductByCidJob") {

    override fun performExecute() {
        // A null tid becomes the text "null" in the key, for example "listbycid_5_null".
        val start = context.pageStart("listbycid_${cid}_$tid", first)
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // byNewCid is sent as 1 or 0.
            it.listByCid(type, cid, tid, order, isDesc, priceRange, start, if (byNewCid) 1 else 0, PRODUCT_PAGE_SIZE)
        }.invoke { response ->
            context.writeRows(SubHallAudioContract.AUDIOS, response.list, start == 0)
            // This advances the stored start by the count received, for example 0 with 20 rows
            // gives 20.
            context.savePageStart("listbycid_${cid}_$tid", start + response.list.orEmpty().size)
            response.hasMore
        }
    }
}
