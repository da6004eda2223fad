/*
 * Turns the row an Android Cursor currently points at into one BoughtAudioOrder. The singleton
 * implements the function type (Cursor) -> BoughtAudioOrder and holds no state between calls, so
 * any code that expects such a mapper can take it. Each call reads flat columns through the
 * persistence helpers and groups the size, format and sequence columns into SkuAttr. It groups the
 * album columns into AlbumInfo with a nested LatestSkuInfo, then wraps both with size and brief in
 * Info before building the order. It never moves the cursor, so the caller must position it on a
 * row first.
 */
package com.baidu.netdisk.tradeplatform.personal.repository

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getBoolean
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.order.persistence.AlbumInfo
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtAudioOrder
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtAudioOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtImageOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.Info
import com.baidu.netdisk.tradeplatform.order.persistence.LatestSkuInfo
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrderContract
import com.baidu.netdisk.tradeplatform.order.persistence.SkuAttr

/**
 * Provides audio order mapper
 */
internal object AudioOrderCursorMapper : (Cursor) -> BoughtAudioOrder {

    /**
     * Each value is fetched by the column name constant passed to the helper, so this method
     * relies on no column position in the query. A new order is built for every call, and nothing
     * from earlier rows is kept.
     */
    override fun invoke(cursor: Cursor): BoughtAudioOrder {
        val _ID = getInt(cursor, BoughtAudioOrderContract._ID)
        val OID = getString(cursor, BoughtAudioOrderContract.OID)
        val PID = getString(cursor, BoughtAudioOrderContract.PID)
        val SKU_ID = getString(cursor, BoughtAudioOrderContract.SKU_ID)
        val TOTAL_REAL_PRICE = getInt(cursor, BoughtAudioOrderContract.TOTAL_REAL_PRICE)
        val SNAME = getString(cursor, BoughtAudioOrderContract.SNAME)
        val SID = getString(cursor, BoughtAudioOrderContract.SID)
        val TYPE = getInt(cursor, BoughtAudioOrderContract.TYPE)
        val PNAME = getString(cursor, BoughtAudioOrderContract.PNAME)
        val CATEGORY = getInt(cursor, BoughtAudioOrderContract.CATEGORY)
        val PROD_TYPE = getInt(cursor, BoughtAudioOrderContract.PROD_TYPE)
        val THUMBNAIL = getString(cursor, BoughtAudioOrderContract.THUMBNAIL)
        val CTIME = getLong(cursor, BoughtAudioOrderContract.CTIME)
        val MTIME = getLong(cursor, BoughtAudioOrderContract.MTIME)
        val DISPLAY_STATUS = getLong(cursor, BoughtAudioOrderContract.DISPLAY_STATUS)
        val EXPIRE_TIME = getInt(cursor, BoughtAudioOrderContract.EXPIRE_TIME)
        val SKU_WIDTH = getInt(cursor, BoughtAudioOrderContract.SKU_WIDTH)
        val SKU_HEIGHT = getInt(cursor, BoughtAudioOrderContract.SKU_HEIGHT)
        val WIDTH_CM = getString(cursor, BoughtAudioOrderContract.WIDTH_CM)
        val HEIGHT_CM = getString(cursor, BoughtAudioOrderContract.HEIGHT_CM)
        val DESC = getString(cursor, BoughtAudioOrderContract.DESC)
        val FORMAT = getString(cursor, BoughtAudioOrderContract.FORMAT)
        val DPI = getInt(cursor, BoughtAudioOrderContract.DPI)
        val DURATION = getInt(cursor, BoughtAudioOrderContract.DURATION)
        val SEQNUM = getInt(cursor, BoughtAudioOrderContract.SEQNUM)

        // SkuAttr takes ten positional values. The eighth is always null, and the other nine are
        // the columns read just above, in constructor order.
        val SkuAttr = SkuAttr(SKU_WIDTH, SKU_HEIGHT, WIDTH_CM, HEIGHT_CM, DESC,
                              FORMAT, DPI, null, DURATION, SEQNUM)

        // These album columns are looked up with names from BoughtImageOrderContract, while the
        // rest of the row uses the audio contract. A change to the constants of either contract
        // therefore affects this mapper.
        val IS_FINISHED = getInt(cursor, BoughtImageOrderContract.IS_FINISHED)
        val FREE_TYPE = getInt(cursor, BoughtImageOrderContract.FREE_TYPE)
        val TOTAL_SKU_CNT = getInt(cursor, BoughtImageOrderContract.TOTAL_SKU_CNT)
        val FREE_SKU_CNT = getInt(cursor, BoughtImageOrderContract.FREE_SKU_CNT)
        val LATEST_SKUID = getString(cursor, BoughtImageOrderContract.LATEST_SKUID)
        val ALBUM_SEQNUM = getInt(cursor, BoughtImageOrderContract.ALBUM_SEQNUM)
        val LATEST_TITLE = getString(cursor, BoughtImageOrderContract.LATEST_TITLE)

        // LatestSkuInfo is built first because AlbumInfo takes it as its last argument.
        val LatestSkuInfo = LatestSkuInfo(LATEST_SKUID, ALBUM_SEQNUM, LATEST_TITLE)

        val AlbumInfo = AlbumInfo(IS_FINISHED, FREE_TYPE, TOTAL_SKU_CNT,
                                  FREE_SKU_CNT, LatestSkuInfo)

        val SIZE = getLong(cursor, BoughtAudioOrderContract.SIZE)
        val BRIEF = getString(cursor, BoughtAudioOrderContract.BRIEF)

        // Info bundles the two nested groups with the SIZE and BRIEF columns. It is the only
        // argument of the order that is not a flat column value.
        val Info = Info(SkuAttr, AlbumInfo, SIZE, BRIEF)

        val IMAGE_SPEC_NAMES = getString(cursor, BoughtAudioOrderContract.IMAGE_SPEC_NAMES)
        // IS_TIMEOUT is read with getBoolean and passed to the order. The document and image
        // mappers pass null in that slot instead.
        val IS_TIMEOUT = getBoolean(cursor, BoughtAudioOrderContract.IS_TIMEOUT)

        val P_ORIGIN = getString(cursor, BoughtAudioOrderContract.P_ORIGIN)
        // PAY_TYPE is the only column here named by ProductOrderContract.
        val PAY_TYPE = getInt(cursor, ProductOrderContract.PAY_TYPE)

        // Arguments are positional, so they must match the BoughtAudioOrder constructor exactly.
        // Swapping CTIME and MTIME, both Long, would compile and silently exchange the two values.
        return BoughtAudioOrder(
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
            IS_TIMEOUT,
            P_ORIGIN,
            PAY_TYPE
        )
    }
}
