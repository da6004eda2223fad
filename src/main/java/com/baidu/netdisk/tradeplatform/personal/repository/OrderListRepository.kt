/*
 * Points a CursorLiveData at the local orders table, newest first by CTIME, and wraps each cursor
 * in an ArrayData through ProductOrderCursorMapper.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract

/**
 * 本地订单库中的订单，新的在前
 */
class OrderListRepository {

    /**
     * 某一状态（0 为全部）的订单查进 [liveData]，订单库变化时重新查询
     */
    fun getOrderList(@ProductOrder.Status state: Int, liveData: CursorLiveData<ArrayData<ProductOrder>>) {
        // ALL drops the selection and its arguments entirely, so every row is returned regardless
        // of status.
        val all = state == ProductOrder.ALL
        // The status is bound as a string argument to the "= ?" placeholder, not concatenated into
        // the SQL.
        liveData.setCursorData(ProductOrderContract.ORDERS, null,
                if (all) null else "${ProductOrderContract.DISPLAY_STATUS.name} = ?",
                if (all) null else arrayOf(state.toString()),
                "${ProductOrderContract.CTIME.name} DESC", true) { ArrayData(it, ProductOrderCursorMapper) }
    }
}
