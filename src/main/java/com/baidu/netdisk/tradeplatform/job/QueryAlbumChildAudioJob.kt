/*
 * Loads one page of an album's child audios into the child audio table. The result is the server's
 * hasMore flag, and the caller supplies the start position.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioContract

/**
 * 专辑 [pid] 从 [startPosition] 起的子音频：从头取时先清空，写入专辑库的子音频表；结果为是否还有下一页
 */
class QueryAlbumChildAudioJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val startPosition: Int,
        private val isReverseOrder: Boolean, private val albumCoverUrl: String?)
    : BaseJob("QueryAlbumChildAudioJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // The order flag is the fourth argument to children: 1 when reversed, 0 otherwise.
            it.children(pid, startPosition, PRODUCT_PAGE_SIZE, if (isReverseOrder) 1 else 0)
        }.invoke { response ->
            context.writeRows(ChildAudioContract.CHILDAUDIOS, response.list, startPosition == 0)
            response.hasMore
        }
    }
}
