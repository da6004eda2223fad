/*
 * Shows toasts through one cached Toast, so a new message replaces the text of the last one
 * instead of queuing another.
 */
package com.baidu.netdisk.platform

import android.content.Context
import android.widget.Toast
import com.baidu.netdisk.kotlin.extension.Tag

@Tag("ToastUtil")
object ToastUtil2 {

    private var toast: Toast? = null

    fun showToast(context: Context, resId: Int, duration: Int) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, duration)
        } else {
            // Once the Toast exists, the context and duration of later calls are not used; only
            // the text changes.
            toast!!.setText(resId)
        }
        toast!!.show()
    }

    fun showToast(context: Context, text: CharSequence, duration: Int) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration)
        } else {
            toast!!.setText(text)
        }
        toast!!.show()
    }
}
