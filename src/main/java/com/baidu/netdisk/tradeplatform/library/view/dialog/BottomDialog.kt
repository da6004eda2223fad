package com.baidu.netdisk.tradeplatform.library.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 贴在屏幕底部的对话框：按 [Style] 有标题行和/或取消行，中间是子类给出的内容
 */
open class BottomDialog(context: Context, private val dialogStyle: Style, private val title: String?,
                        private val cancel: String?) : Dialog(context) {

    enum class Style {
        /** 只有取消行 */
        CANCEL_ONLY,
        /** 标题行与取消行 */
        TITLE_AND_CANCEL
    }

    /**
     * 放入内容 [content]
     */
    protected fun setBottomContent(content: View) {
        val padding = (context.resources.displayMetrics.density * 16).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        if (dialogStyle == Style.TITLE_AND_CANCEL) {
            root.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
            })
        }
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(TextView(context).apply {
            text = cancel
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        })
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
