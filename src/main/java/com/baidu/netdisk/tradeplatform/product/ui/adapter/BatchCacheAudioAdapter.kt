/*
 * Batch-cache adapter for child audios, using the audio item's sku id and title.
 */
package com.baidu.netdisk.tradeplatform.product.ui.adapter

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenAudioItem

/**
 * 批量缓存：专辑的子音频（缓存任务类型 1 音频）
 */
class BatchCacheAudioAdapter(pid: String, context: Context, owner: LifecycleOwner) :
        BatchCacheAdapter<ChildrenAudioItem>(pid, context, owner, 1) {

    override fun skuId(item: ChildrenAudioItem) = item.skuId

    override fun title(item: ChildrenAudioItem) = item.title

    /**
     * An audio can be cached once bought or when free; anything else shows need-buy and cannot be
     * checked.
     */
    override fun canCache(item: ChildrenAudioItem) = item.hasBuy || item.isFree
}
