/*
 * Renders a product's price in two text views, a light one and a dark one, with an optional SVIP
 * icon beside each, all inflated from one layout. update hides the whole widget for free or owned
 * products. Otherwise, changePriceStyle picks exactly one style by priority: equity type first,
 * then VIP price, then discount, else the normal price. Every style method sets the text, color
 * and visibility of the views it uses, so state from an earlier call on a reused widget does not
 * leak through. Amounts are prefixed with UNIT_YUAN, and processPriceSpannable shrinks the
 * currency sign and decimals.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.business

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show

/**
 * Child views are looked up by id on every call rather than cached, so the inflated layout must
 * contain tv_light_price, tv_dark_price, img_light_svip and img_dark_svip.
 */
@Tag("ProductPriceTag")
class ProductPriceTag @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Prices are Ints formatted through getPrice. A null discountPrice or vipPrice means no such
     * price, and only equityType values 1 and 2 change the chosen style.
     */
    data class PriceInfo(
        val isOwner: Boolean,
        val isFree: Boolean,
        val isEnjoyFreelyProduct: Boolean,
        val isEnjoyFreelyUser: Boolean,
        val rawPrice: Int,
        val discountPrice: Int?,
        val vipPrice: Int?,
        val equityType: Int?,
    ) {
        /**
         * True only for a discount strictly between 0 and rawPrice: with rawPrice 1000, a discount
         * of 800 gives true, while 1000, 0 or null give false.
         */
        fun isDiscountProduct(): Boolean {
            val discountPrice = discountPrice
            return discountPrice != null && discountPrice > 0 && discountPrice < rawPrice
        }

        /**
         * Same rule as the discount check: with rawPrice 1000, a vipPrice of 900 gives true, while
         * 1000 or null give false.
         */
        fun isVipSaleProduct(): Boolean {
            val vipPrice = vipPrice
            return vipPrice != null && vipPrice > 0 && vipPrice < rawPrice
        }
    }

    /**
     * This must stay above defaultLightPriceTextSize, because initializers run in declaration
     * order and that lookup needs the inflated views to exist.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.tradeplatform_widget_product_price_tag, this)
    }

    /**
     * Pixel size taken from the layout before any style changes it; changePriceStyle restores it
     * on each call.
     */
    private val defaultLightPriceTextSize = findViewById<TextView>(R.id.tv_light_price).textSize

    /**
     * Free or owned wins over every other flag, and gone removes the widget from layout instead of
     * only hiding it.
     */
    fun update(info: PriceInfo) {
        if (info.isFree || info.isOwner) {
            gone(this)
        } else {
            show(this)
            changePriceStyle(info)
        }
    }

    private fun changePriceStyle(info: PriceInfo) {
        // Undo the larger size that changeEnjoyFreelyUserAndEnjoyFreelyStyle may have set on an
        // earlier call.
        findViewById<TextView>(R.id.tv_light_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultLightPriceTextSize)
        // 优先级1: 畅享免费场景处理
        if (info.equityType == 2 || info.equityType == 1) {
            // The enclosing if guarantees one branch matches.
            when {
                info.equityType == 1 -> {
                    // equityType=1: 按是否畅享用户选择样式
                    if (info.isEnjoyFreelyUser) {
                        changeEnjoyFreelyUserAndEnjoyFreelyStyle(info, R.string.tradeplatform_price_tag_enjoy_freely)
                    } else {
                        changeEnjoyFreelySaleStyle(info)
                    }
                }

                info.equityType == 2 -> {
                    // equityType=2: 显示免费领取
                    changeEnjoyFreelyUserAndEnjoyFreelyStyle(info, R.string.tradeplatform_free_get)
                }
            }
            // Returning here means VIP and discount prices are ignored for equity types 1 and 2,
            // even when present.
            return
        }

        // 优先级2: vip特价商品
        if (info.isVipSaleProduct()) {
            // isEnjoyFreelyUser picks the VIP-user style. A non-VIP discount outranks showing the
            // VIP price as a secondary line.
            if (info.isEnjoyFreelyUser) {
                if (changeVipUserAndVipSaleStyle(info)) {
                    return
                }
            } else if (info.isDiscountProduct()) {
                if (changeSaleStyle(info)) {
                    return
                }
            } else {
                if (changeVipSaleStyle(info)) {
                    return
                }
            }
            // Fallback for when the chosen style declines because the price it needs is missing.
            changeNormalStyle(info)
            return
        }

        // 优先级3: 促销商品
        if (info.isDiscountProduct()) {
            if (changeSaleStyle(info)) {
                return
            }
        }
        // Reached with no valid VIP or discount price, or when changeSaleStyle declines.
        changeNormalStyle(info)
    }

    /**
     * The light view shows the given label at the 16 text-size dimension in the VIP color. The
     * dark view shows the raw price struck through. No SVIP icon is shown, and the method always
     * returns true.
     */
    private fun changeEnjoyFreelyUserAndEnjoyFreelyStyle(info: PriceInfo, resId: Int): Boolean {
        // The strikethrough below spans the whole string, including the currency sign.
        val price = UNIT_YUAN + getPrice(info.rawPrice)
        findViewById<TextView>(R.id.tv_light_price).text = resources.getString(resId)
        findViewById<TextView>(R.id.tv_light_price)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tradeplatform_text_size_16))
        findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_vip_color))
        show(findViewById<TextView>(R.id.tv_light_price))
        gone(findViewById<ImageView>(R.id.img_light_svip))

        findViewById<TextView>(R.id.tv_dark_price).text =
            SpannableString(price).also { it.setSpan(StrikethroughSpan(), 0, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        findViewById<TextView>(R.id.tv_dark_price).setTextColor(resources.getColor(R.color.tradeplatform_old_price))
        show(findViewById<TextView>(R.id.tv_dark_price))
        gone(findViewById<ImageView>(R.id.img_dark_svip))
        return true
    }

    /**
     * The light view shows the raw price in red with the sign and decimals shrunk, and the dark
     * view shows the enjoy-freely sale label in the VIP color. It always returns true.
     */
    private fun changeEnjoyFreelySaleStyle(info: PriceInfo): Boolean {
        val price = UNIT_YUAN + getPrice(info.rawPrice)
        findViewById<TextView>(R.id.tv_light_price).text = price.let {
            SpannableString(it).apply { processPriceSpannable(it, this) }
        }
        findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_price_red))
        show(findViewById<TextView>(R.id.tv_light_price))
        gone(findViewById<ImageView>(R.id.img_light_svip))

        findViewById<TextView>(R.id.tv_dark_price).text = resources.getString(R.string.tradeplatform_price_tag_enjoy_freely_sale)
        findViewById<TextView>(R.id.tv_dark_price).setTextColor(resources.getColor(R.color.tradeplatform_vip_color))
        show(findViewById<TextView>(R.id.tv_dark_price))
        gone(findViewById<ImageView>(R.id.img_dark_svip))
        return true
    }

    /**
     * The light view shows the VIP price in the VIP color with its SVIP icon, and the dark view
     * shows the raw price struck through. It returns false when vipPrice is null or not positive,
     * and no views are touched in that case.
     */
    private fun changeVipUserAndVipSaleStyle(info: PriceInfo): Boolean {
        val vipPrice = info.vipPrice
        if (vipPrice != null && vipPrice > 0) {
            val newPrice = UNIT_YUAN + getPrice(vipPrice)
            val oldPrice = UNIT_YUAN + getPrice(info.rawPrice)
            findViewById<TextView>(R.id.tv_light_price).text = newPrice.let {
                SpannableString(it).apply { processPriceSpannable(it, this) }
            }
            findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_vip_color))
            show(findViewById<TextView>(R.id.tv_light_price))
            show(findViewById<ImageView>(R.id.img_light_svip))
            findViewById<TextView>(R.id.tv_dark_price).text =
                SpannableString(oldPrice).also { it.setSpan(StrikethroughSpan(), 0, oldPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            findViewById<TextView>(R.id.tv_dark_price).setTextColor(resources.getColor(R.color.tradeplatform_old_price))
            show(findViewById<TextView>(R.id.tv_dark_price))
            gone(findViewById<ImageView>(R.id.img_dark_svip))
            return true
        }
        return false
    }

    /**
     * The raw price stays primary in red. The VIP price goes in the dark view without size spans
     * and with the dark SVIP icon marking it. It returns false when vipPrice is missing or not
     * positive.
     */
    private fun changeVipSaleStyle(info: PriceInfo): Boolean {
        val vipPrice = info.vipPrice
        if (vipPrice != null && vipPrice > 0) {
            val price = UNIT_YUAN + getPrice(info.rawPrice)
            val vipPriceStr = UNIT_YUAN + getPrice(vipPrice)
            findViewById<TextView>(R.id.tv_light_price).text = price.let {
                SpannableString(it).apply { processPriceSpannable(it, this) }
            }
            findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_price_red))
            show(findViewById<TextView>(R.id.tv_light_price))
            gone(findViewById<ImageView>(R.id.img_light_svip))
            findViewById<TextView>(R.id.tv_dark_price).text = vipPriceStr
            findViewById<TextView>(R.id.tv_dark_price).setTextColor(resources.getColor(R.color.tradeplatform_vip_color))
            show(findViewById<TextView>(R.id.tv_dark_price))
            show(findViewById<ImageView>(R.id.img_dark_svip))
            return true
        }
        return false
    }

    /**
     * The light view shows the discount price in red, and the dark view shows the raw price struck
     * through. It returns false when discountPrice is missing or not positive.
     */
    private fun changeSaleStyle(info: PriceInfo): Boolean {
        val discountPrice = info.discountPrice
        if (discountPrice != null && discountPrice > 0) {
            val price = UNIT_YUAN + getPrice(discountPrice)
            val oldPrice = UNIT_YUAN + getPrice(info.rawPrice)
            findViewById<TextView>(R.id.tv_light_price).text = price.let {
                SpannableString(it).apply { processPriceSpannable(it, this) }
            }
            findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_price_red))
            show(findViewById<TextView>(R.id.tv_light_price))
            gone(findViewById<ImageView>(R.id.img_light_svip))
            findViewById<TextView>(R.id.tv_dark_price).text =
                SpannableString(oldPrice).also { it.setSpan(StrikethroughSpan(), 0, oldPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            findViewById<TextView>(R.id.tv_dark_price).setTextColor(resources.getColor(R.color.tradeplatform_old_price))
            show(findViewById<TextView>(R.id.tv_dark_price))
            gone(findViewById<ImageView>(R.id.img_dark_svip))
            return true
        }
        return false
    }

    /**
     * Only the light price is shown: the dark price and both icons are hidden, so nothing from a
     * previous style remains.
     */
    private fun changeNormalStyle(info: PriceInfo): Boolean {
        val price = UNIT_YUAN + getPrice(info.rawPrice)
        findViewById<TextView>(R.id.tv_light_price).text = price.let {
            SpannableString(it).apply { processPriceSpannable(it, this) }
        }
        findViewById<TextView>(R.id.tv_light_price).setTextColor(resources.getColor(R.color.tradeplatform_price_red))
        show(findViewById<TextView>(R.id.tv_light_price))
        gone(findViewById<TextView>(R.id.tv_dark_price))
        gone(findViewById(R.id.img_light_svip))
        gone(findViewById(R.id.img_dark_svip))
        return true
    }

    /**
     * Mutates the given spannable in place, and price must be the same text it wraps. For
     * "￥12.50", the sign at index 0 gets span [0,1) and the point at index 3 gets [3,6), so only
     * "12" stays full size. Without a point, only the sign shrinks. indexOf uses the first
     * occurrence.
     */
    private fun processPriceSpannable(price: String, spannableString: SpannableString) {
        val yuanIndex = price.indexOf(UNIT_YUAN)
        if (yuanIndex >= 0) {
            spannableString.setSpan(
                RelativeSizeSpan(PRICE_RATIO),
                yuanIndex,
                yuanIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val pointIndex = price.indexOf(".")
        if (pointIndex >= 0) {
            spannableString.setSpan(
                RelativeSizeSpan(PRICE_RATIO),
                pointIndex,
                price.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    companion object {
        /**
         * Scale factor applied relative to the TextView's current text size.
         */
        const val PRICE_RATIO = 0.65f
        /**
         * A single fullwidth character, which is why processPriceSpannable's span of [index,
         * index+1) covers exactly the sign.
         */
        const val UNIT_YUAN = "\uffe5"
    }
}
