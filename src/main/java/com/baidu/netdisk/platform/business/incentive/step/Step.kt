package com.baidu.netdisk.platform.business.incentive.step

import android.support.v4.app.FragmentActivity

/**
 * One step of an assignment (for example watching an ad). perform starts it and tells whether it
 * started, so that its state is worth observing.
 */
interface Step {
    fun perform(activity: FragmentActivity): Boolean
}
