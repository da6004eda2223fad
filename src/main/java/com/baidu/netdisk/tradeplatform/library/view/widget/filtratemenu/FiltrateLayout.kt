/*
 * A horizontal bar holding a reset button and a confirm button of equal width, whose clicks are
 * passed to the listener.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.filtratemenu

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

/**
 * 筛选菜单的底栏："重置"与"确定"两个按钮，点击交给 [listener]
 */
class FiltrateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    interface ButtonClickListener {
        fun onResetClick()
        fun onConfirmClick()
    }

    /**
     * The listener is read at click time, so it may be set after construction; while it is null,
     * clicks do nothing.
     */
    var listener: ButtonClickListener? = null

    init {
        orientation = HORIZONTAL
        // Both buttons have width 0 and weight 1, so they split the row evenly whatever their text
        // lengths.
        addView(Button(context).apply {
            text = "重置"
            setOnClickListener { listener?.onResetClick() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            text = "确定"
            setOnClickListener { listener?.onConfirmClick() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
