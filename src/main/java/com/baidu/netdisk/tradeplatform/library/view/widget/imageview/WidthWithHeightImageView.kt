package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view whose height follows its width in the picture's proportions ([setInitSize]), so
 * the card has its final size before the picture arrives.
 */
class WidthWithHeightImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    private var initWidth = 0

    private var initHeight = 0

    /** The picture's size; zero or less keeps the view's own measure. */
    fun setInitSize(width: Int, height: Int) {
        initWidth = width
        initHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (initWidth <= 0 || initHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, (width.toLong() * initHeight / initWidth).toInt())
    }
}
