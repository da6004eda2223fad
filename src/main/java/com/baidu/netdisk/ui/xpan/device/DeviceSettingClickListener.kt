/*
 * Click handler for one settings row that sends the position captured at bind time, and its code,
 * to the adapter's current onItemClickListener, or does nothing if none is set.
 */
package com.baidu.netdisk.ui.xpan.device

import android.view.View

internal class DeviceSettingClickListener(
        private val setting: String,
        private val adapter: DeviceSettingAdapter,
        private val holder: DeviceSettingAdapter.SettingViewHolder,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClickListener?.invoke(position, setting)
    }
}
