package com.baidu.netdisk.platform.trade.business.product.categorized.model.api

import android.content.Context
import android.os.ResultReceiver

/**
 * 分类服务
 */
interface ICategorized {

    /**
     * 获取分类树，结果为 CategoryTreeResponse
     */
    fun getCategoryTree(context: Context, receiver: ResultReceiver)
}
