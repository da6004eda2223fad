/*
 * Defines the row type for an album's child videos and a query that fills a caller-owned
 * CursorLiveData with such rows. The row type's parse function is the one the query hands to
 * ArrayData.
 */
package com.baidu.netdisk.tradeplatform.product.model.repository

import android.content.Context
import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.product.model.ChildVideoContract

/**
 * 视频商品的本地数据
 */
class VideoProductRepository(private val context: Context) {

    /**
     * 专辑的一个子视频（专辑库子视频表的一行）
     */
    class ChildrenVideoItem(val pid: String, val skuId: String, val title: String?, val seqNum: Int, val duration: Long,
                            val price: Int, val isFree: Boolean, val isTrial: Boolean, val hasBuy: Boolean, val size: Long) {
        companion object {
            /**
             * Arguments are positional and must follow the constructor order. IS_FREE, IS_TRIAL
             * and HAS_BUY become true only when the stored value is exactly 1, so 0 or 2 both read
             * as false.
             */
            fun parse(cursor: Cursor) = ChildrenVideoItem(cursor.getString(ChildVideoContract.PID),
                    cursor.getString(ChildVideoContract.SKU_ID), cursor.getString(ChildVideoContract.TITLE),
                    cursor.getInt(ChildVideoContract.SEQNUM), cursor.getLong(ChildVideoContract.DURATION),
                    cursor.getInt(ChildVideoContract.PRICE), cursor.getInt(ChildVideoContract.IS_FREE) == 1,
                    cursor.getInt(ChildVideoContract.IS_TRIAL) == 1, cursor.getInt(ChildVideoContract.HAS_BUY) == 1,
                    cursor.getLong(ChildVideoContract.SIZE))
        }
    }

    /**
     * 专辑 [pid] 已取得的子视频，按取得的顺序；表变化时重新查询
     */
    fun getChildren(pid: String, liveData: CursorLiveData<ArrayData<ChildrenVideoItem>>) {
        // Selects all columns where PID equals the bound pid, sorted by _ID ascending, and parses
        // each row with ChildrenVideoItem.parse.
        liveData.setCursorData(ChildVideoContract.CHILDVIDEOS, null, "${ChildVideoContract.PID.name} = ?", arrayOf(pid),
                "${ChildVideoContract._ID.name} ASC", true) { ArrayData(it, ChildrenVideoItem.Companion::parse) }
    }
}
