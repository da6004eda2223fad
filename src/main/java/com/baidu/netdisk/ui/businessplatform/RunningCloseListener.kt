/*
 * Click handler for the running close button. It reports the total duration read from the bundle
 * given at construction, then runs the hide callback, so the report comes first.
 */
package com.baidu.netdisk.ui.businessplatform

import android.os.Bundle
import android.view.View

import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.kotlin.extension.d

class RunningCloseListener(private val bundle: Bundle, private val gone: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        StatisticsReporter.report("probationary_guide_running_close",
                bundle.getLong("com.baidu.netdisk.transfer.extra.TOTAL_DURATION").toString().d(
                        "total_duration"))
        gone(v)
    }
}
