/*
 * Shows toasts through the application context, so a toast does not hold the calling activity. The
 * extension and top-level helpers always use the short duration.
 */
package com.baidu.netdisk.tradeplatform.library.view

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * 交易平台的提示
 */
object ToastUtil {

    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int, duration: Int) {
        Toast.makeText(context.applicationContext, resId, duration).show()
    }

    @JvmStatic
    fun showToast(context: Context, text: CharSequence, duration: Int) {
        Toast.makeText(context.applicationContext, text, duration).show()
    }
}

fun Context.toast(@StringRes resId: Int) {
    ToastUtil.showToast(this, resId, Toast.LENGTH_SHORT)
}

fun Context.toast(text: CharSequence) {
    ToastUtil.showToast(this, text, Toast.LENGTH_SHORT)
}

/**
 * Both Java-facing overloads share the JVM name toastOf and are told apart by their parameter
 * types.
 */
@JvmName("toastOf")
fun toast(context: Context, @StringRes resId: Int) {
    context.toast(resId)
}

@JvmName("toastOf")
fun toast(context: Context, text: CharSequence) {
    context.toast(text)
}
