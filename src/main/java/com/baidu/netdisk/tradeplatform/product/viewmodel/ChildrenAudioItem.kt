/*
 * A single child audio of an album, built from the cursor's current row. parse neither moves nor
 * closes the cursor, so the caller positions it on a row first and keeps ownership of it. Every
 * column goes into the matching constructor argument.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioContract

/**
 * 专辑的一个子音频（专辑库子音频表的一行）
 */
class ChildrenAudioItem(val pid: String, val skuId: String, val title: String?, val seqNum: Int, val duration: Long,
                        val price: Int, val isFree: Boolean, val isTrial: Boolean, val hasBuy: Boolean, val size: Long) {
    companion object {
        /**
         * IS_FREE, IS_TRIAL and HAS_BUY count as true only when the column holds exactly 1. For
         * example, 1 gives true, while 0, 2 or -1 all give false.
         */
        fun parse(cursor: Cursor) = ChildrenAudioItem(cursor.getString(ChildAudioContract.PID),
                cursor.getString(ChildAudioContract.SKU_ID), cursor.getString(ChildAudioContract.TITLE),
                cursor.getInt(ChildAudioContract.SEQNUM), cursor.getLong(ChildAudioContract.DURATION),
                cursor.getInt(ChildAudioContract.PRICE), cursor.getInt(ChildAudioContract.IS_FREE) == 1,
                cursor.getInt(ChildAudioContract.IS_TRIAL) == 1, cursor.getInt(ChildAudioContract.HAS_BUY) == 1,
                cursor.getLong(ChildAudioContract.SIZE))
    }
}
