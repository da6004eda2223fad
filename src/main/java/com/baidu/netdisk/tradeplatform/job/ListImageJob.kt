package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageContract

/**
 * 课程/图集/直播列表：第一页（[first]）清空后写入分会场图片表，之后的页接着写；结果为是否还有下一页
 */
class ListImageJob(private val context: Context, private val receiver: ResultReceiver?, private val cid: Int, private val tid: Int, private val first: Boolean)
    : BaseJob("ListImageJob") {

    override fun performExecute() {
        val start = context.pageStart("imagelist_${cid}_$tid", first)
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            it.listImage(cid, tid, start, PRODUCT_PAGE_SIZE)
        }.invoke { response ->
            context.writeRows(SubHallImageContract.IMAGES, response.list, start == 0)
            context.savePageStart("imagelist_${cid}_$tid", start + response.list.orEmpty().size)
            response.hasMore
        }
    }
}
