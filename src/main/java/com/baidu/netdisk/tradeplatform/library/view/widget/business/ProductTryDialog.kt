/*
 * Builds and shows the dialog for when a trial ends, with a buy-product button and, for
 * enjoy-freely or VIP-price products, a buy-SVIP button. Each button calls its callback through
 * the stored property when clicked, so a listener set after showDialog still applies.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.business

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.baidu.netdisk.tradeplatform.R

/**
 * 试听（试看）结束的弹框：购买本商品，或（畅享商品、会员价商品）开通超级会员
 */
class ProductTryDialog(private val context: Context, private val isEnjoyFreelyProduct: Boolean,
                       private val isVipPriceProduct: Boolean, private val category: Int, private val pid: String) {

    /**
     * Both callbacks start as no-ops, so a button without a listener only closes the dialog.
     */
    private var onBuyProduct: () -> Unit = {}
    private var onBuySvip: () -> Unit = {}

    fun setBuyProductClickListner(listener: () -> Unit) {
        onBuyProduct = listener
    }

    fun setOnBuySvipClickListener(listener: () -> Unit) {
        onBuySvip = listener
    }

    /**
     * 显示弹框并返回它
     */
    fun showDialog(): Dialog {
        // Category 2 selects the audio message; every other category gets the other message.
        val builder = AlertDialog.Builder(context)
                .setTitle(R.string.tradeplatform_try_finish_title)
                .setMessage(if (category == 2) R.string.tradeplatform_try_finish_audio else R.string.tradeplatform_try_finish_other)
                .setPositiveButton(R.string.tradeplatform_try_finish_buy) { _, _ -> onBuyProduct() }
        // Products that are neither kind get no second button, so the dialog offers buying only.
        if (isEnjoyFreelyProduct || isVipPriceProduct) {
            builder.setNegativeButton(R.string.tradeplatform_try_finish_svip) { _, _ -> onBuySvip() }
        }
        // show() both creates and displays the dialog; the returned Dialog lets the caller dismiss
        // it later.
        return builder.show()
    }
}
