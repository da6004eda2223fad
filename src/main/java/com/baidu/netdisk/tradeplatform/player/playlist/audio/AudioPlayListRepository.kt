/*
 * Points the given CursorLiveData at every playlist row, sorted by position in the requested
 * direction, and turns each cursor into an ArrayData parsed with ProductAudio.PARSER. The reads
 * happen inside the live data; this class only configures it.
 */
package com.baidu.netdisk.tradeplatform.player.playlist.audio

import android.content.Context
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.media.ProductAudioContract

/**
 * 播放列表的数据源
 */
class AudioPlayListRepository(private val context: Context) {

    /**
     * 把播放列表（[positive] 为正序）查进 [liveData]，列表变化时重新查询
     */
    fun getLivePlayList(liveData: CursorLiveData<ArrayData<ProductAudio>>, positive: Boolean) {
        liveData.setCursorData(ProductAudioContract.PRODUCT_AUDIO_ITEMS, null, null, null,
                "${ProductAudioContract.POSITION.name} ${if (positive) "ASC" else "DESC"}", true) {
            ArrayData(it, ProductAudio.PARSER)
        }
    }
}
