package com.baidu.netdisk.platform.extension

import android.content.Context
import android.support.annotation.StringRes
import android.view.View
import android.widget.Toast

/**
 * Shows the view, or hides it (GONE) when show is false.
 */
fun View.show(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Makes the view INVISIBLE (keeping its space), or VISIBLE again when invisible is false.
 */
fun View.invisible(invisible: Boolean = true) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/**
 * A null view is left alone.
 */
@JvmName("showView")
fun show(view: View?, show: Boolean = true) {
    view?.show(show)
}

@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

fun toast(context: Context, @StringRes textRes: Int) {
    Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
}
