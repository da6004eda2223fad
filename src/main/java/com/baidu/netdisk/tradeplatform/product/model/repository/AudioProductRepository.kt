/*
 * Wraps one query that fills a caller-owned CursorLiveData with the child-audio rows of an album.
 */
package com.baidu.netdisk.tradeplatform.product.model.repository

import android.content.Context
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioContract
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenAudioItem

/**
 * 音频商品的本地数据
 */
class AudioProductRepository(private val context: Context) {

    /**
     * 专辑 [pid] 已取得的子音频，按取得的顺序；表变化时重新查询
     */
    fun getChildrenAudios(pid: String, liveData: CursorLiveData<ArrayData<ChildrenAudioItem>>) {
        // All columns (null projection), rows whose PID equals pid as a bound argument, ordered by
        // _ID. Each cursor is wrapped in ArrayData that parses rows with ChildrenAudioItem.parse.
        liveData.setCursorData(ChildAudioContract.CHILDAUDIOS, null, "${ChildAudioContract.PID.name} = ?", arrayOf(pid),
                "${ChildAudioContract._ID.name} ASC", true) { ArrayData(it, ChildrenAudioItem.Companion::parse) }
    }
}
