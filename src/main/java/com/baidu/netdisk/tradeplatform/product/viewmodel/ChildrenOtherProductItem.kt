/*
 * A single child product of an album, such as a document or an image set, built from the cursor's
 * current row. Unlike the audio item it has a format and no trial flag or duration. The caller
 * positions the cursor and keeps ownership of it.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductContract

/**
 * 专辑的一个子商品（文档、图集等，专辑库子商品表的一行）
 */
class ChildrenOtherProductItem(val pid: String, val skuId: String, val title: String?, val seqNum: Int,
                               val format: String?, val size: Long, val price: Int, val isFree: Boolean,
                               val hasBuy: Boolean) {
    companion object {
        /**
         * TITLE and FORMAT feed nullable fields, while PID and SKU_ID feed non-null ones. IS_FREE
         * and HAS_BUY are true only for the value exactly 1, so 0 or 2 both read as false.
         */
        fun parse(cursor: Cursor) = ChildrenOtherProductItem(cursor.getString(ChildOtherProductContract.PID),
                cursor.getString(ChildOtherProductContract.SKU_ID), cursor.getString(ChildOtherProductContract.TITLE),
                cursor.getInt(ChildOtherProductContract.SEQNUM), cursor.getString(ChildOtherProductContract.FORMAT),
                cursor.getLong(ChildOtherProductContract.SIZE), cursor.getInt(ChildOtherProductContract.PRICE),
                cursor.getInt(ChildOtherProductContract.IS_FREE) == 1,
                cursor.getInt(ChildOtherProductContract.HAS_BUY) == 1)
    }
}
