package com.baidu.netdisk.ui.trade

import com.baidu.netdisk.BaseActivity

/**
 * The digital-goods image preview as its presenter sees it.
 */
interface ITradImageView {

    fun setPresenter(tradeImagePresenter: TradeImagePresenter)

    /** Download progress (0..100) of the original at pos. */
    fun updateProgress(pos: Int, progress: Int)

    /** The original at pos was downloaded to localPath. */
    fun updateUrl(pos: Int, localPath: String?)

    fun onDownloadError()

    /** The user does not own the goods: offer to buy them. */
    fun showIntroduceToBuy()

    /** The thumbnail urls arrived (isExistData) or could not be had. */
    fun loadDataFinish(isExistData: Boolean, urls: ArrayList<String?>)

    fun getActivity(): BaseActivity
}
