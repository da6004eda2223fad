/*
 * Builds a BoughtImageOrder from the row a Cursor currently points at. The singleton is a (Cursor)
 * -> BoughtImageOrder function with no state. Columns are read by their BoughtImageOrderContract
 * names and grouped into SkuAttr and into AlbumInfo with its LatestSkuInfo. These are combined
 * with size and brief into Info and passed, along with the flat values, to the order constructor.
 * The mapper does not move the cursor, so iteration stays with the caller.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.order.persistence.AlbumInfo
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtImageOrder
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtImageOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.Info
import com.baidu.netdisk.tradeplatform.order.persistence.LatestSkuInfo
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.SkuAttr

/**
 * Provides image order mapper
 */
internal object ImageOrderCursorMapper : (Cursor) -> BoughtImageOrder {

    /**
     * Each call returns a new order built only from the current row.
     */
    override fun invoke(cursor: Cursor): BoughtImageOrder {
        val _ID = getInt(cursor, BoughtImageOrderContract._ID)
        val OID = getString(cursor, BoughtImageOrderContract.OID)
        val PID = getString(cursor, BoughtImageOrderContract.PID)
        val SKU_ID = getString(cursor, BoughtImageOrderContract.SKU_ID)
        val TOTAL_REAL_PRICE = getInt(cursor, BoughtImageOrderContract.TOTAL_REAL_PRICE)
        val SNAME = getString(cursor, BoughtImageOrderContract.SNAME)
        val SID = getString(cursor, BoughtImageOrderContract.SID)
        val TYPE = getInt(cursor, BoughtImageOrderContract.TYPE)
        val PNAME = getString(cursor, BoughtImageOrderContract.PNAME)
        val CATEGORY = getInt(cursor, BoughtImageOrderContract.CATEGORY)
        val PROD_TYPE = getInt(cursor, BoughtImageOrderContract.PROD_TYPE)
        val THUMBNAIL = getString(cursor, BoughtImageOrderContract.THUMBNAIL)
        val CTIME = getLong(cursor, BoughtImageOrderContract.CTIME)
        val MTIME = getLong(cursor, BoughtImageOrderContract.MTIME)
        val DISPLAY_STATUS = getLong(cursor, BoughtImageOrderContract.DISPLAY_STATUS)
        val EXPIRE_TIME = getInt(cursor, BoughtImageOrderContract.EXPIRE_TIME)
        val SKU_WIDTH = getInt(cursor, BoughtImageOrderContract.SKU_WIDTH)
        val SKU_HEIGHT = getInt(cursor, BoughtImageOrderContract.SKU_HEIGHT)
        val WIDTH_CM = getString(cursor, BoughtImageOrderContract.WIDTH_CM)
        val HEIGHT_CM = getString(cursor, BoughtImageOrderContract.HEIGHT_CM)
        val DESC = getString(cursor, BoughtImageOrderContract.DESC)
        val FORMAT = getString(cursor, BoughtImageOrderContract.FORMAT)
        val DPI = getInt(cursor, BoughtImageOrderContract.DPI)
        val DURATION = getInt(cursor, BoughtImageOrderContract.DURATION)
        val SEQNUM = getInt(cursor, BoughtImageOrderContract.SEQNUM)

        // The eighth SkuAttr argument is always null. The other nine are the columns above, in
        // constructor order.
        val SkuAttr = SkuAttr(SKU_WIDTH, SKU_HEIGHT, WIDTH_CM, HEIGHT_CM, DESC,
                              FORMAT, DPI, null, DURATION, SEQNUM)

        // The album columns come from the same contract as the rest of the row. The audio mapper
        // reads these same constant names from this contract too.
        val IS_FINISHED = getInt(cursor, BoughtImageOrderContract.IS_FINISHED)
        val FREE_TYPE = getInt(cursor, BoughtImageOrderContract.FREE_TYPE)
        val TOTAL_SKU_CNT = getInt(cursor, BoughtImageOrderContract.TOTAL_SKU_CNT)
        val FREE_SKU_CNT = getInt(cursor, BoughtImageOrderContract.FREE_SKU_CNT)
        val LATEST_SKUID = getString(cursor, BoughtImageOrderContract.LATEST_SKUID)
        val ALBUM_SEQNUM = getInt(cursor, BoughtImageOrderContract.ALBUM_SEQNUM)
        val LATEST_TITLE = getString(cursor, BoughtImageOrderContract.LATEST_TITLE)

        // This is built before AlbumInfo, which takes it as its last argument.
        val LatestSkuInfo = LatestSkuInfo(LATEST_SKUID, ALBUM_SEQNUM, LATEST_TITLE)

        val AlbumInfo = AlbumInfo(IS_FINISHED, FREE_TYPE, TOTAL_SKU_CNT,
                                  FREE_SKU_CNT, LatestSkuInfo)

        val SIZE = getLong(cursor, BoughtImageOrderContract.SIZE)
        val BRIEF = getString(cursor, BoughtImageOrderContract.BRIEF)

        // Info is the only nested value passed to the order; every other argument is a flat
        // column.
        val Info = Info(SkuAttr, AlbumInfo, SIZE, BRIEF)

        val IMAGE_SPEC_NAMES = getString(cursor, BoughtImageOrderContract.IMAGE_SPEC_NAMES)

        val P_ORIGIN = getString(cursor, BoughtImageOrderContract.P_ORIGIN)
        // PAY_TYPE is named by ProductOrderContract rather than the image contract.
        val PAY_TYPE = getInt(cursor, ProductOrderContract.PAY_TYPE)

        // As in the document mapper, the nineteenth argument is always null. The list is
        // positional, so it must follow the constructor. Exchanging DISPLAY_STATUS and CTIME, both
        // Long, would compile and swap the two values.
        return BoughtImageOrder(
            _ID,
            OID,
            PID,
            SKU_ID,
            TOTAL_REAL_PRICE,
            SNAME,
            SID,
            TYPE,
            PNAME,
            CATEGORY,
            PROD_TYPE,
            THUMBNAIL,
            CTIME,
            MTIME,
            DISPLAY_STATUS,
            EXPIRE_TIME,
            Info,
            IMAGE_SPEC_NAMES,
            null,
            P_ORIGIN,
            PAY_TYPE
        )
    }
}
