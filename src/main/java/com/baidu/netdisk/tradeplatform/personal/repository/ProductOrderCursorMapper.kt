/*
 * Turns the current row of an order cursor into a ProductOrder. Because it is an object
 * implementing (Cursor) -> ProductOrder, it can be called like a function or passed to any code
 * that takes such a mapper. It keeps no fields, so the single instance serves every caller. The
 * caller must first place the cursor on a row; the mapper reads only that row and never moves the
 * cursor.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import android.database.Cursor
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.library.persistence.getBoolean
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.order.persistence.AlbumInfo
import com.baidu.netdisk.tradeplatform.order.persistence.Info
import com.baidu.netdisk.tradeplatform.order.persistence.LatestSkuInfo
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.SkuAttr

/**
 * cursor map to productOrder
 */
internal object ProductOrderCursorMapper : (Cursor) -> ProductOrder {
    /**
     * Reads every column by its ProductOrderContract name through the typed getInt, getLong,
     * getString and getBoolean helpers, then rebuilds the nested shape from the flat row. The sku
     * width, height, centimetre sizes, description, format, dpi, duration and sequence number form
     * SkuAttr. The album columns form AlbumInfo with its LatestSkuInfo. These two, together with
     * size and brief, form Info. A column added to the contract is not read until it is also added
     * here.
     */
    override fun invoke(cursor: Cursor): ProductOrder {

        // SEQNUM fills the sku attr, while ALBUM_SEQNUM and LATEST_SKUID fill the album's latest
        // sku.
        return ProductOrder(
            id = getInt(cursor, ProductOrderContract._ID),
            oid = getString(cursor, ProductOrderContract.OID),
            pid = getString(cursor, ProductOrderContract.PID),
            skuId = getString(cursor, ProductOrderContract.SKU_ID),
            totalRealPrice = getInt(cursor, ProductOrderContract.TOTAL_REAL_PRICE),
            sname = getString(cursor, ProductOrderContract.SNAME),
            sID = getString(cursor, ProductOrderContract.SID),
            type = getInt(cursor, ProductOrderContract.TYPE),
            pname = getString(cursor, ProductOrderContract.PNAME),
            category = getInt(cursor, ProductOrderContract.CATEGORY),
            prodType = getInt(cursor, ProductOrderContract.PROD_TYPE),
            thumbnail = getString(cursor, ProductOrderContract.THUMBNAIL),
            ctime = getLong(cursor, ProductOrderContract.CTIME),
            mtime = getLong(cursor, ProductOrderContract.MTIME),
            displayStatus = getInt(cursor, ProductOrderContract.DISPLAY_STATUS),
            expireTime = getLong(cursor, ProductOrderContract.EXPIRE_TIME),
            info = Info(
                skuAttr = SkuAttr(width = getInt(cursor, ProductOrderContract.SKU_WIDTH),
                    height = getInt(cursor, ProductOrderContract.SKU_HEIGHT),
                    widthCm = getString(cursor, ProductOrderContract.WIDTH_CM),
                    heightCm = getString(cursor, ProductOrderContract.HEIGHT_CM),
                    desc = getString(cursor, ProductOrderContract.DESC),
                    format = getString(cursor, ProductOrderContract.FORMAT),
                    dpi = getInt(cursor, ProductOrderContract.DPI),
                    duration = getInt(cursor, ProductOrderContract.DURATION),
                    seqNum = getInt(cursor, ProductOrderContract.SEQNUM)),
                albumInfo = AlbumInfo(isFinished = getInt(cursor, ProductOrderContract.IS_FINISHED),
                    freeType = getInt(cursor, ProductOrderContract.FREE_TYPE),
                    totalSkuCnt = getInt(cursor, ProductOrderContract.TOTAL_SKU_CNT),
                    freeSkuCnt = getInt(cursor, ProductOrderContract.FREE_SKU_CNT),
                    latestSkuInfo = LatestSkuInfo(skuId = getString(cursor, ProductOrderContract.LATEST_SKUID),
                        albumSeqNum = getInt(cursor, ProductOrderContract.ALBUM_SEQNUM),
                        title = getString(cursor, ProductOrderContract.LATEST_TITLE))),
                size = getLong(cursor, ProductOrderContract.SIZE),
                brief = getString(cursor, ProductOrderContract.BRIEF)),
            imageSpecNames = getString(cursor, ProductOrderContract.IMAGE_SPEC_NAMES),
            isTimeout = getBoolean(cursor, ProductOrderContract.IS_TIMEOUT),
            pOrigin = getString(cursor, ProductOrderContract.P_ORIGIN),
            payType = getInt(cursor, ProductOrderContract.PAY_TYPE)).also {
            // also hands the finished order to d and then returns that same object, so this call
            // does not change what invoke returns.
            d(it.toString())
        }
    }
}
