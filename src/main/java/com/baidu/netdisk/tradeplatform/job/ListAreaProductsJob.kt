/*
 * Loads one page of products for an area and keeps them in the area product table. Each row is
 * tagged with the area id and type. The caller supplies the start position, and nothing about
 * paging is stored.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.ContentValues
import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.api.response.AreaResult
import com.baidu.netdisk.tradeplatform.area.Area
import com.baidu.netdisk.tradeplatform.area.AreaProductContract
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.google.gson.Gson

/**
 * 运营位（专区）[areaId] 从 [startPosition] 起的一页商品：写入专区库（从头取时先清掉这个专区的行），
 * 结果为专区信息与是否还有下一页（[AreaResult]）
 */
class ListAreaProductsJob(private val context: Context, private val receiver: ResultReceiver?, private val areaId: Int,
                          private val areaType: Int, private val startPosition: Int) : BaseJob("ListAreaProductsJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            it.listArea(areaId, areaType, startPosition, PRODUCT_PAGE_SIZE)
        }.invoke { response ->
            if (startPosition == 0) {
                // The whole table is not cleared here, only the rows of this area id and type.
                // Rows of other areas survive, which is why writeRows is called with clear set to
                // false.
                context.contentResolver.delete(AreaProductContract.PRODUCTS,
                        "${AreaProductContract.AREAID.name} = ? AND ${AreaProductContract.AREATYPE.name} = ?",
                        arrayOf(areaId.toString(), areaType.toString()))
            }
            // The extra values stamp every row with the area id and type, which is what lets the
            // delete above find this area's rows on the next refresh.
            context.writeRows(AreaProductContract.PRODUCTS, response.list, false, ContentValues().apply {
                put(AreaProductContract.AREAID.name, areaId)
                put(AreaProductContract.AREATYPE.name, areaType)
            })
            // The area header comes from info and is null when info is absent. It is paired with
            // the server's hasMore flag.
            AreaResult(response.info?.let { Gson().fromJson(it, Area::class.java) }, response.hasMore)
        }
    }
}
