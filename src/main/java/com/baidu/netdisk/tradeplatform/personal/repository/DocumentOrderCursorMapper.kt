/*
 * Maps the row an Android Cursor currently points at to a BoughtDocumentOrder. It is a stateless
 * singleton of the function type (Cursor) -> BoughtDocumentOrder. Each call reads flat columns by
 * their BoughtDocumentOrderContract names and nests the size and format columns in SkuAttr. It
 * puts the album columns in AlbumInfo with a LatestSkuInfo, then wraps them with size and brief in
 * Info and builds the order. The cursor is only read, never advanced, so the caller moves it to
 * each row before calling.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.order.persistence.AlbumInfo
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtDocumentOrder
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtDocumentOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.Info
import com.baidu.netdisk.tradeplatform.order.persistence.LatestSkuInfo
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.SkuAttr

/**
 * Provides document order mapper
 */
internal object DocumentOrderCursorMapper : (Cursor) -> BoughtDocumentOrder {

    /**
     * Produces one new order per call and keeps nothing between rows, so a single instance can
     * serve a whole cursor.
     */
    override fun invoke(cursor: Cursor): BoughtDocumentOrder {
        val _ID = getInt(cursor, BoughtDocumentOrderContract._ID)
        val OID = getString(cursor, BoughtDocumentOrderContract.OID)
        val PID = getString(cursor, BoughtDocumentOrderContract.PID)
        val SKU_ID = getString(cursor, BoughtDocumentOrderContract.SKU_ID)
        val TOTAL_REAL_PRICE = getInt(cursor, BoughtDocumentOrderContract.TOTAL_REAL_PRICE)
        val SNAME = getString(cursor, BoughtDocumentOrderContract.SNAME)
        val SID = getString(cursor, BoughtDocumentOrderContract.SID)
        val TYPE = getInt(cursor, BoughtDocumentOrderContract.TYPE)
        val PNAME = getString(cursor, BoughtDocumentOrderContract.PNAME)
        val CATEGORY = getInt(cursor, BoughtDocumentOrderContract.CATEGORY)
        val PROD_TYPE = getInt(cursor, BoughtDocumentOrderContract.PROD_TYPE)
        val THUMBNAIL = getString(cursor, BoughtDocumentOrderContract.THUMBNAIL)
        val CTIME = getLong(cursor, BoughtDocumentOrderContract.CTIME)
        val MTIME = getLong(cursor, BoughtDocumentOrderContract.MTIME)
        val DISPLAY_STATUS = getLong(cursor, BoughtDocumentOrderContract.DISPLAY_STATUS)
        val EXPIRE_TIME = getInt(cursor, BoughtDocumentOrderContract.EXPIRE_TIME)
        val SKU_WIDTH = getInt(cursor, BoughtDocumentOrderContract.SKU_WIDTH)
        val SKU_HEIGHT = getInt(cursor, BoughtDocumentOrderContract.SKU_HEIGHT)
        val WIDTH_CM = getString(cursor, BoughtDocumentOrderContract.WIDTH_CM)
        val HEIGHT_CM = getString(cursor, BoughtDocumentOrderContract.HEIGHT_CM)
        val DESC = getString(cursor, BoughtDocumentOrderContract.DESC)
        val FORMAT = getString(cursor, BoughtDocumentOrderContract.FORMAT)
        val DPI = getInt(cursor, BoughtDocumentOrderContract.DPI)
        val DURATION = getInt(cursor, BoughtDocumentOrderContract.DURATION)
        val SEQNUM = getInt(cursor, BoughtDocumentOrderContract.SEQNUM)

        // SkuAttr takes ten positional values. The eighth is always null, and the rest are the
        // columns read above.
        val SkuAttr = SkuAttr(SKU_WIDTH, SKU_HEIGHT, WIDTH_CM, HEIGHT_CM, DESC,
                              FORMAT, DPI, null, DURATION, SEQNUM)

        // Unlike the audio mapper, this one looks up every album column through its own contract.
        val IS_FINISHED = getInt(cursor, BoughtDocumentOrderContract.IS_FINISHED)
        val FREE_TYPE = getInt(cursor, BoughtDocumentOrderContract.FREE_TYPE)
        val TOTAL_SKU_CNT = getInt(cursor, BoughtDocumentOrderContract.TOTAL_SKU_CNT)
        val FREE_SKU_CNT = getInt(cursor, BoughtDocumentOrderContract.FREE_SKU_CNT)
        val LATEST_SKUID = getString(cursor, BoughtDocumentOrderContract.LATEST_SKUID)
        val ALBUM_SEQNUM = getInt(cursor, BoughtDocumentOrderContract.ALBUM_SEQNUM)
        val LATEST_TITLE = getString(cursor, BoughtDocumentOrderContract.LATEST_TITLE)

        // LatestSkuInfo is built before AlbumInfo because it is AlbumInfo's last argument.
        val LatestSkuInfo = LatestSkuInfo(LATEST_SKUID, ALBUM_SEQNUM, LATEST_TITLE)

        val AlbumInfo = AlbumInfo(IS_FINISHED, FREE_TYPE, TOTAL_SKU_CNT,
                                  FREE_SKU_CNT, LatestSkuInfo)

        val SIZE = getLong(cursor, BoughtDocumentOrderContract.SIZE)
        val BRIEF = getString(cursor, BoughtDocumentOrderContract.BRIEF)

        // Info groups the nested attribute and album objects with SIZE and BRIEF. The order
        // constructor expects this single value in its seventeenth position.
        val Info = Info(SkuAttr, AlbumInfo, SIZE, BRIEF)

        val IMAGE_SPEC_NAMES = getString(cursor, BoughtDocumentOrderContract.IMAGE_SPEC_NAMES)

        val P_ORIGIN = getString(cursor, BoughtDocumentOrderContract.P_ORIGIN)
        // PAY_TYPE is the one column named by ProductOrderContract instead of the document
        // contract.
        val PAY_TYPE = getInt(cursor, ProductOrderContract.PAY_TYPE)

        // The nineteenth argument is always null, because no timeout column is read for documents.
        // Arguments are positional, so the list must follow the constructor. Swapping CTIME and
        // MTIME, both Long, would compile and exchange the two values.
        return BoughtDocumentOrder(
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
