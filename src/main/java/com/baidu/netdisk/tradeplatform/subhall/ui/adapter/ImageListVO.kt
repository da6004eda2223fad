/*
 * One product of a sub-hall image list. parse reads the row by SubHallImageContract columns
 * through the persistence getString and getInt extensions. is_free counts as free only when it is
 * 1, so 0 or any other value shows the price.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.adapter

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageContract

/**
 * 分会场图片（课程/图集/直播）列表中的一个商品
 */
class ImageListVO(val pid: String, val title: String?, val thumbUrl: String?, val price: Int, val isFree: Boolean,
                  val pOrigin: String?) {
    companion object {
        fun parse(cursor: Cursor) = ImageListVO(cursor.getString(SubHallImageContract.PID),
                cursor.getString(SubHallImageContract.TITLE), cursor.getString(SubHallImageContract.THUMBURL),
                cursor.getInt(SubHallImageContract.PRICE), cursor.getInt(SubHallImageContract.IS_FREE) == 1,
                cursor.getString(SubHallImageContract.P_ORIGIN))
    }
}
