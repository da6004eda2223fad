/*
 * Contract the trade image screen calls to load previews, read sizes, handle original-image taps
 * and buy.
 */
package com.baidu.netdisk.ui.trade

import android.arch.lifecycle.LifecycleOwner

/**
 * @Description:数字商品图片预览Presenter
 */
interface ITradeImagePresenter {

    fun loadImagePreview(lifecycleOwner: LifecycleOwner, pid: String)

    fun getItemSize(pos: Int): Long

    fun handleOriginClick(pos: Int)

    fun buyProduct()

}
