/*
 * Click handler for the second end layout's close button: it runs the hide callback, then reports
 * the close event.
 */
package com.baidu.netdisk.ui.businessplatform

import android.view.View

import com.baidu.netdisk.businessplatform.extension.StatisticsReporter

class EndCloseListener(private val gone:(View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        gone(v)
        StatisticsReporter.report("probationary_guide_purchase_end_close_click")
    }
}
