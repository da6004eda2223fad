package com.baidu.netdisk.tradeplatform.library.view.widget

import android.view.View
import android.widget.TextView

/**
 * Shows the view, or with false hides it (GONE).
 */
fun View.show(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Hides [view] (GONE); the form for callers without a view receiver.
 */
@JvmName("goneView")
fun gone(view: View) {
    view.gone()
}

/**
 * Shows [view], or with false hides it (GONE); the form for callers without a view receiver.
 */
@JvmName("showView")
fun show(view: View, show: Boolean = true) {
    view.show(show)
}

/**
 * Hides the view but keeps its place (INVISIBLE).
 */
fun View.inVisible() {
    visibility = View.INVISIBLE
}

/**
 * Puts the drawable [resId] left of the text (0: none), keeping the other sides empty.
 */
fun TextView.setDrawableLeft(resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}
