/*
 * Builds the query for purchased items over the local orders table, limited to FINISH orders with
 * an optional category filter, newest first. It hands the query to PageListLiveData.requestCache
 * with rows mapped by ProductOrderCursorMapper.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.PageListLiveData
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract

/**
 * 已购商品的本地数据：订单库中已完成的订单
 */
class PurchasedRepository {

    /**
     * 类目 [cid]（0 为全部）已完成的订单查进 [liveData]，新的在前；订单库变化时重新查询
     */
    fun getLivePurchased(liveData: PageListLiveData<ArrayData<ProductOrder>>, cid: Int) {
        // With cid 0 the selection is only the status clause. With cid 3 it becomes
        // "DISPLAY_STATUS = ? AND CATEGORY = ?" with arguments FINISH and "3".
        val where = StringBuilder("${ProductOrderContract.DISPLAY_STATUS.name} = ?")
        val args = arrayListOf(ProductOrder.FINISH.toString())
        if (cid != 0) {
            where.append(" AND ${ProductOrderContract.CATEGORY.name} = ?")
            args.add(cid.toString())
        }
        liveData.requestCache(ProductOrderContract.ORDERS, null, where.toString(), args.toTypedArray(),
                "${ProductOrderContract.CTIME.name} DESC", true) { ArrayData(it, ProductOrderCursorMapper) }
    }
}
