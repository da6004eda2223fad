/*
 * A star ImageView whose selected state shows whether a product is favorited on the server. setPid
 * stores the product and asks FavoriteManager for its state. A click calls toggle, which sends an
 * add or a remove and changes the star only after the server reports success. Both paths share the
 * requesting flag, which blocks clicks while a request is out. Replies come through receiver on
 * the main thread, so the flag and the view state are touched from that one thread.
 */
package com.baidu.netdisk.platform.trade.business.favorite.view.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.AttributeSet
import android.widget.ImageView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.toast

/**
 * 商品收藏的星标：selected 表示已收藏。setPid 后从服务器查收藏状态，点击收藏或取消收藏，
 * 服务器确认后才改变状态。
 */
@Tag("FavoriteStar")
class FavoriteStar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var pid: String? = null

    private var from: String = ""

    /** 请求进行中（含查询收藏状态）时不响应点击 */
    private var requesting = false

    init {
        setImageResource(R.drawable.tradeplatform_favorite_star_selector)
        setOnClickListener { toggle() }
    }

    /**
     * 深色背景上的白色星标
     */
    fun setIsWhite() {
        setImageResource(R.drawable.tradeplatform_favorite_star_white_selector)
    }

    /**
     * 绑定商品并查询其收藏状态；pid 为空时星标不可用
     * @param from 收藏的入口来源
     */
    fun setPid(activity: Activity, pid: String?, from: String) {
        this.pid = pid
        this.from = from
        isEnabled = !pid.isNullOrEmpty()
        if (pid.isNullOrEmpty()) {
            return
        }
        requesting = true
        FavoriteManager().query(activity, receiver { resultCode, resultData ->
            requesting = false
            // The pid check drops a stale reply. If setPid was called again with another product
            // before this query returned, the reply no longer matches this.pid and the star is
            // left alone.
            if (resultCode == RESULT_SUCCESS && pid == this.pid) {
                isSelected = resultData?.getBoolean(KEY_RESULT) ?: false
            }
        }, pid)
    }

    private fun toggle() {
        val pid = pid
        if (pid.isNullOrEmpty() || requesting) {
            return
        }
        requesting = true
        // collect is taken before the request so the callback applies the state that was asked
        // for. For example, an unselected star sends add and becomes selected on success.
        val collect = !isSelected
        val callback = receiver { resultCode, resultData ->
            requesting = false
            if (resultCode == RESULT_SUCCESS) {
                isSelected = collect
                context.toast(if (collect) R.string.tradeplatform_favorite_added else R.string.tradeplatform_favorite_removed)
            } else if (resultData == null || resultData.get(KEY_ERROR_NETWORK) != null) {
                context.toast(R.string.tradeplatform_toast_no_network_message)
            } else {
                context.toast(if (collect) R.string.tradeplatform_favorite_add_failed else R.string.tradeplatform_favorite_remove_failed)
            }
        }
        if (collect) {
            FavoriteManager().add(context, callback, arrayOf(pid), from)
        } else {
            FavoriteManager().remove(context, callback, arrayOf(pid))
        }
    }

    private fun receiver(onResult: (Int, Bundle?) -> Unit): ResultReceiver =
            object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    onResult(resultCode, resultData)
                }
            }

    private companion object {
        const val RESULT_SUCCESS = 1
        const val KEY_RESULT = "com.baidu.netdisk.RESULT"
        const val KEY_ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK"
    }
}
