/*
 * Builds and shows a confirm dialog before the user gets a product, picking free or paid wording
 * from the product's isFreeOfCharge flag.
 */
package com.baidu.netdisk.tradeplatform.product.view

import android.content.Context
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.dialog.CustomDialog
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields

/**
 * 未购时点商品内容的提示：免费商品领取、付费商品购买（价格），确定时 [onGetProduct]
 */
fun displayGetProductDialog(context: Context, product: BaseProductDetailsFields, onGetProduct: () -> Unit) {
    // The free flag picks both the content tip and the confirm label. For a paid product a null
    // price is formatted as 0. Only confirm runs onGetProduct.
    val free = product.isFreeOfCharge
    CustomDialog.Builder(context)
            .setTitle(product.title)
            .setContentText(if (free) context.getString(R.string.tradeplatform_get_product_free_tip)
            else context.getString(R.string.tradeplatform_get_product_buy_tip))
            .setCancelText(R.string.tradeplatform_cancel)
            .setConfirmText(if (free) context.getString(R.string.tradeplatform_other_product_obtain_free)
            else context.getString(R.string.tradeplatform_other_product_buy, (product.price ?: 0).getPrice()))
            .setConfirmListener(onGetProduct)
            .show()
}
