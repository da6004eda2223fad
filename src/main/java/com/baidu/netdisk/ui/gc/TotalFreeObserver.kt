/*
 * Shows the total freed space on the clean-result screen, and only from the first value the
 * LiveData delivers.
 */
package com.baidu.netdisk.ui.gc

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.format
import com.baidu.netdisk.platform.extension.show

/**
 * 类描述：TotalFree
 */
class TotalFreeObserver<T>(private val data: LiveData<*>, private val owner: LifecycleOwner, private val activity: GarbageCleanResultActivity) : Observer<T> {
    override fun onChanged(t: T?) {
        // This drops every observer this owner has on the LiveData, so later values are ignored.
        data.removeObservers(owner)
        if (t != null) {
            // The cast assumes that T is Long. A value of zero or below leaves the text view
            // unchanged.
            if (t as Long > 0) {
                activity.findViewById<TextView>(R.id.tv_total_free).show()
                activity.findViewById<TextView>(R.id.tv_total_free).text = activity.resources.getString(R.string.garbage_total_free_memory, format(t))
            }
        }
    }
}
