/*
 * Shows a price number as formatted text, or empty text when there is no price; callers can also
 * recolor it and strike it through to mark an original price.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.business

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.utils.getPrice

/**
 * 价格（分）的显示，如 "¥8.5"；没有价格时为空。可划线显示原价
 */
class PriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    var price: Int? = null
        set(value) {
            field = value
            // A null price clears the text instead of formatting it; any other value goes through
            // getPrice into the price string resource.
            text = value?.let { context.getString(R.string.tradeplatform_image_details_price, it.getPrice()) } ?: ""
        }

    fun setPriceTextColor(colorRes: Int) {
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setStrikeThrough(strike: Boolean) {
        // Only the strike-through bit is set or cleared, so the paint's other flags keep their
        // values.
        paintFlags = if (strike) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
