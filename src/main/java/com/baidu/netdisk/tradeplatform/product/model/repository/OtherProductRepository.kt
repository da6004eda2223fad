/*
 * Wraps one query that fills a caller-owned CursorLiveData with the child rows of an album of
 * documents, image sets and similar products.
 */
package com.baidu.netdisk.tradeplatform.product.model.repository

import android.content.Context
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductContract
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenOtherProductItem

/**
 * 文档、图集等商品的本地数据
 */
class OtherProductRepository(private val context: Context) {

    /**
     * 专辑 [pid] 已取得的子商品，按取得的顺序；表变化时重新查询
     */
    fun getChildrenOtherProduct(pid: String, liveData: CursorLiveData<ArrayData<ChildrenOtherProductItem>>) {
        // Selects all columns where PID matches the bound pid, ordered by _ID ascending. ArrayData
        // turns each row into a ChildrenOtherProductItem through its parse function.
        liveData.setCursorData(ChildOtherProductContract.CHILDOTHERPRODUCTS, null,
                "${ChildOtherProductContract.PID.name} = ?", arrayOf(pid), "${ChildOtherProductContract._ID.name} ASC",
                true) { ArrayData(it, ChildrenOtherProductItem.Companion::parse) }
    }
}
