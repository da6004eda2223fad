/*
 * Fetches one page of orders from the "/pmall/order/" list call and writes it into the local
 * orders table through the content resolver. The paging cursor is kept in the account's shared
 * preferences under a key built from status and category, so each status and category pair pages
 * on its own. A first-page call ignores the stored cursor and clears matching local rows before
 * inserting. The has-more boolean is computed only after the rows and the next cursor have been
 * written, so the receiver's answer never runs ahead of the table that list screens observe.
 */
package com.baidu.netdisk.tradeplatform.order.service

import android.content.ContentValues
import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract

/**
 * 一页订单（状态 [status]，0 为全部；类目 [category]，0 为全部）写入本地订单库。第一页先清掉本地该状态的订单，
 * 之后的页从上一页给出的 cursor 接着取。结果为是否还有下一页。
 */
class ListOrderJob(private val context: Context, private val receiver: ResultReceiver?, private val status: Int,
                   private val category: Int, private val first: Boolean) : BaseJob("ListOrderJob") {

    /**
     * Reads the saved cursor, sends the list request, then in the response block clears, inserts,
     * saves the next cursor and returns whether more pages exist.
     */
    override fun performExecute() {
        val preferences = context.sharePreferences(Account)
        // For example, status 0 and category 0 give "order_list_cursor_0_0", and status 5 with
        // category 2 gives "order_list_cursor_5_2". The two lists page separately.
        val cursorKey = "order_list_cursor_${status}_$category"
        // A first page always starts from a null cursor. A later page with nothing stored also
        // sends null and so restarts from the top.
        val cursor = if (first) null else preferences.getString(cursorKey, null)
        receiver.simpleSend("/pmall/order/", OrderApi::class.java) {
            // Category 0 means every category and goes out as null rather than as the number 0.
            it.list(cursor, status, if (category == 0) null else category)
        }.invoke { response: Orders ->
            val resolver = context.contentResolver
            // Old rows are cleared in the same block that inserts the new page, so the table is
            // replaced rather than merged.
            if (first) {
                if (status == ProductOrder.ALL) {
                    // For ALL, every row in the table is deleted, including rows loaded earlier
                    // under any specific status.
                    resolver.delete(ProductOrderContract.ORDERS, null, null)
                } else {
                    // Only DISPLAY_STATUS is matched here, not category. A first page for status S
                    // and category C therefore clears the rows of status S in every category.
                    resolver.delete(ProductOrderContract.ORDERS, "${ProductOrderContract.DISPLAY_STATUS.name} = ?",
                            arrayOf(status.toString()))
                }
            }
            // A null list inserts nothing, but the clearing above and the cursor save below still
            // happen.
            response.list?.let { orders -> resolver.bulkInsert(ProductOrderContract.ORDERS, orders.map { values(it) }.toTypedArray()) }
            // A null cursor is written as null, which SharedPreferences treats as removing the
            // key. The next non-first page then reads null.
            preferences.edit().putString(cursorKey, response.cursor).apply()
            // Only has_more == 1 means another page; 0 or any other value ends paging.
            response.hasMore == 1
        }
    }

    /**
     * Maps one order to a table row. The sku-attribute and album columns are put only when info
     * and that sub-object exist; otherwise they are left out of the ContentValues and take the
     * table defaults.
     */
    private fun values(order: ProductOrder) = ContentValues().apply {
        put(ProductOrderContract.OID.name, order.oid)
        put(ProductOrderContract.PID.name, order.pid)
        put(ProductOrderContract.SKU_ID.name, order.skuId)
        put(ProductOrderContract.TOTAL_REAL_PRICE.name, order.totalRealPrice)
        put(ProductOrderContract.SNAME.name, order.sname)
        put(ProductOrderContract.SID.name, order.sID)
        put(ProductOrderContract.TYPE.name, order.type)
        put(ProductOrderContract.PNAME.name, order.pname)
        put(ProductOrderContract.CATEGORY.name, order.category)
        put(ProductOrderContract.PROD_TYPE.name, order.prodType)
        put(ProductOrderContract.THUMBNAIL.name, order.thumbnail)
        put(ProductOrderContract.CTIME.name, order.ctime)
        put(ProductOrderContract.MTIME.name, order.mtime)
        put(ProductOrderContract.DISPLAY_STATUS.name, order.displayStatus)
        put(ProductOrderContract.EXPIRE_TIME.name, order.expireTime)
        order.info?.skuAttr?.let {
            put(ProductOrderContract.SKU_WIDTH.name, it.width)
            put(ProductOrderContract.SKU_HEIGHT.name, it.height)
            put(ProductOrderContract.WIDTH_CM.name, it.widthCm)
            put(ProductOrderContract.HEIGHT_CM.name, it.heightCm)
            put(ProductOrderContract.DESC.name, it.desc)
            put(ProductOrderContract.FORMAT.name, it.format)
            put(ProductOrderContract.DPI.name, it.dpi)
            put(ProductOrderContract.DURATION.name, it.duration)
            put(ProductOrderContract.SEQNUM.name, it.seqNum)
        }
        order.info?.albumInfo?.let {
            put(ProductOrderContract.IS_FINISHED.name, it.isFinished)
            put(ProductOrderContract.FREE_TYPE.name, it.freeType)
            put(ProductOrderContract.TOTAL_SKU_CNT.name, it.totalSkuCnt)
            put(ProductOrderContract.FREE_SKU_CNT.name, it.freeSkuCnt)
            put(ProductOrderContract.LATEST_SKUID.name, it.latestSkuInfo?.skuId)
            put(ProductOrderContract.ALBUM_SEQNUM.name, it.latestSkuInfo?.albumSeqNum)
            put(ProductOrderContract.LATEST_TITLE.name, it.latestSkuInfo?.title)
        }
        // Unlike the blocks above, size and brief are always put, as explicit nulls when info is
        // missing.
        put(ProductOrderContract.SIZE.name, order.info?.size)
        put(ProductOrderContract.BRIEF.name, order.info?.brief)
        put(ProductOrderContract.IMAGE_SPEC_NAMES.name, order.imageSpecNames)
        put(ProductOrderContract.IS_TIMEOUT.name, order.isTimeout)
        put(ProductOrderContract.P_ORIGIN.name, order.pOrigin)
        put(ProductOrderContract.PAY_TYPE.name, order.payType)
    }
}
