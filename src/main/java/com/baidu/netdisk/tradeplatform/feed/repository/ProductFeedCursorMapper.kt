/*
 * Turns the current row of a product-feed cursor into a VFProductVO, reading each field by its
 * FeedProductContract column through the persistence helpers getString, getInt and getLong. The
 * mapper never moves the cursor, so the caller must position it on a row before invoking it. Two
 * space-separated text columns are split into arrays, and three privilege columns are grouped into
 * a nested ViewFrameworkPrivilegeInfo.
 */
package com.baidu.netdisk.tradeplatform.feed.repository

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.feed.model.FeedProductContract
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.product.model.Author
import com.baidu.netdisk.tradeplatform.viewframework.VFProductVO
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkPrivilegeInfo

/**
 * Implementing the function type as an object yields one shared instance with no fields. It can be
 * passed wherever a (Cursor) -> VFProductVO is expected and reused across any number of cursors.
 */
internal object ProductFeedCursorMapper : (Cursor) -> VFProductVO {
    /**
     * Both sid and pSid are read from the SID column, so they always hold the same value. For
     * authors, a value such as "ab  cd" splits on single spaces into "ab", "", "cd"; the blank
     * piece is dropped and two Author objects result.
     */
    override fun invoke(cursor: Cursor) = VFProductVO(
            tpl = cursor.getString(FeedProductContract.THUMBURL),
            tvw = cursor.getInt(FeedProductContract.WIDTH),
            tvh = cursor.getInt(FeedProductContract.HEIGHT),
            title = cursor.getString(FeedProductContract.TITLE),
            brief = cursor.getString(FeedProductContract.DESC),
            isFree = cursor.getInt(FeedProductContract.IS_FREE),
            price = cursor.getInt(FeedProductContract.PRICE),
            ptype = cursor.getInt(FeedProductContract.PTYPE),
            pid = cursor.getString(FeedProductContract.PID),
            finished = cursor.getInt(FeedProductContract.ALBUM_IS_FINISHED),
            playCount = cursor.getLong(FeedProductContract.PLAY_COUNT),
            sid = cursor.getString(FeedProductContract.SID),
            type = cursor.getInt(FeedProductContract.TYPE),
            oldPrice = cursor.getInt(FeedProductContract.OLD_PRICE),
            vipPrice = cursor.getInt(FeedProductContract.VIP_PRICE),
            totalskucnt = cursor.getInt(FeedProductContract.ALBUM_TOTAL_SKU_CNT),
            fpseqnum = cursor.getInt(FeedProductContract.LAST_SKU_SEQNUM),
            pduration = cursor.getLong(FeedProductContract.FIRST_SKU_DURATION),
            sname = cursor.getString(FeedProductContract.SNAME),
            porigin = cursor.getString(FeedProductContract.P_ORIGIN),
            privilegeInfo = ViewFrameworkPrivilegeInfo(type = cursor.getInt(FeedProductContract.PRIVILEGE_INFO_TYPE),
                    nType = cursor.getInt(FeedProductContract.PRIVILEGE_INFO_NEW_TYPE),
                    description = cursor.getString(FeedProductContract.PRIVILEGE_INFO_DESC)
            ),
            intro = cursor.getString(FeedProductContract.INTRO),
            attentStatus = cursor.getInt(FeedProductContract.ATTENT_STATUS),
            viewCount = cursor.getLong(FeedProductContract.VIEW_COUNT),
            slogo = cursor.getString(FeedProductContract.SLOGO),
            authors = cursor.getString(FeedProductContract.SPU_AUTHORS).split(" ").filter { it.isNotBlank() }
                    .map { Author(it) }.toTypedArray(),
            hasBuy = cursor.getInt(FeedProductContract.HAS_BUY),
            isTrial = cursor.getInt(FeedProductContract.IS_TRIAL),
            extension = cursor.getString(FeedProductContract.EXTENSION).split(" ").filter {
                // Same splitting rule as authors, but the pieces stay plain strings. Blank pieces
                // from leading, trailing or repeated spaces are removed, so " x y " gives the
                // array [x, y].
                it.isNotBlank()
            }.toTypedArray(),
            pSid = cursor.getString(FeedProductContract.SID),
            pAid = cursor.getString(FeedProductContract.AID)
    )
}
