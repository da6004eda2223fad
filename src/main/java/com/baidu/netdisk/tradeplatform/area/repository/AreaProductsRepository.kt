/*
 * Reads one area's products from the local area database into a paged LiveData, turning each
 * cursor row into a list item.
 */
package com.baidu.netdisk.tradeplatform.area.repository

import com.baidu.netdisk.tradeplatform.area.AreaProductContract
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.PageListLiveData
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.AudioListAdapter

/**
 * 专区商品的本地数据：专区库中某专区的商品，按写入顺序
 */
class AreaProductsRepository {

    /**
     * Filters on both areaId and areaType, passed as string selection arguments, so the same id
     * under another type is not mixed in.
     */
    fun getAreaLiveProducts(liveData: PageListLiveData<ArrayData<AudioListAdapter.SubHallAudioVO>>, areaId: Int,
                            areaType: Int) {
        // Sorting by ascending _ID keeps the rows in the order they were written.
        liveData.requestCache(AreaProductContract.PRODUCTS, null,
                "${AreaProductContract.AREAID.name} = ? AND ${AreaProductContract.AREATYPE.name} = ?",
                arrayOf(areaId.toString(), areaType.toString()), "${AreaProductContract._ID.name} ASC", true) {
            // Wraps the cursor so that each row is read as a SubHallAudioVO through its parse.
            ArrayData(it) { cursor -> AudioListAdapter.SubHallAudioVO.parse(cursor) }
        }
    }
}
