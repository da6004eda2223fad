/*
 * Batch-cache adapter for child videos, using the video item's sku id and title.
 */
package com.baidu.netdisk.tradeplatform.product.ui.adapter

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import com.baidu.netdisk.tradeplatform.product.model.repository.VideoProductRepository.ChildrenVideoItem

/**
 * 批量缓存：专辑的子视频（缓存任务类型 2 视频）
 */
class BatchCacheVideoAdapter(pid: String, context: Context, owner: LifecycleOwner) :
        BatchCacheAdapter<ChildrenVideoItem>(pid, context, owner, 2) {

    override fun skuId(item: ChildrenVideoItem) = item.skuId

    override fun title(item: ChildrenVideoItem) = item.title

    /**
     * A video can be cached when bought or free; otherwise its row is disabled and shows need-buy.
     */
    override fun canCache(item: ChildrenVideoItem) = item.hasBuy || item.isFree
}
