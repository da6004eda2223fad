package com.baidu.netdisk.tradeplatform.library.view.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 空页面/出错页面：图片、（可隐藏的）标题、提示文字和一个（可隐藏的）按钮，如"重新加载"
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)

    private val titleView = TextView(context)

    private val textView = TextView(context)

    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        titleView.gravity = Gravity.CENTER
        titleView.visibility = View.GONE
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        button.visibility = View.GONE
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setImageRes(@DrawableRes resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setTitleText(@StringRes resId: Int) {
        titleView.setText(resId)
    }

    fun showTitle(show: Boolean) {
        titleView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setButtonText(@StringRes resId: Int) {
        button.setText(resId)
    }

    fun setButtonClick(listener: View.OnClickListener) {
        button.setOnClickListener(listener)
    }

    fun showButton(show: Boolean) {
        button.visibility = if (show) View.VISIBLE else View.GONE
    }
}
