/*
 * Points a caller's CursorLiveData at the sub-hall image table, filtered by category pair, so that
 * the caller's observers receive rows as ImageListVO items.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.repository

import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageContract
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.ImageListVO

/**
 * 分会场图片列表的本地数据
 */
class SubHallImageRepository {

    /**
     * 一级类目 [cid]、二级类目 [tid] 已取得的图片商品，按取得的顺序；表变化时重新查询
     */
    fun getLiveImages(liveData: CursorLiveData<ArrayData<ImageListVO>>, cid: Int, tid: Int) {
        // Both ids are bound as strings. cid 3 with tid 0 gives the arguments "3" and "0", which
        // match only rows whose tid is 0.
        liveData.setCursorData(SubHallImageContract.IMAGES, null,
                "${SubHallImageContract.CID.name} = ? AND ${SubHallImageContract.TID.name} = ?",
                arrayOf(cid.toString(), tid.toString()), "${SubHallImageContract._ID.name} ASC", true) {
            ArrayData(it, ImageListVO.Companion::parse)
        }
    }
}
