package com.baidu.netdisk.tradeplatform.library.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.baidu.netdisk.tradeplatform.R

/**
 * 带关闭按钮的弹窗：内容视图下方一个圆形关闭按钮。点关闭按钮执行 onClose（默认关闭弹窗）。
 */
class CloseButtonDialog(context: Context, content: View, cancelable: Boolean,
                        private val onClose: ((CloseButtonDialog) -> Unit)? = null) : Dialog(context) {

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val size = (context.resources.displayMetrics.density * 36).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(content)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.tradeplatform_icon_close)
                contentDescription = context.getString(R.string.tradeplatform_close)
                setOnClickListener { close() }
            }, LinearLayout.LayoutParams(size, size).apply { topMargin = size / 2 })
        })
    }

    private fun close() {
        val handle = onClose
        if (handle == null) {
            dismiss()
        } else {
            handle(this)
        }
    }
}
