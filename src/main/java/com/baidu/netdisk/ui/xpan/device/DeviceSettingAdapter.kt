/*
 * Binds a nullable list of setting codes to RecyclerView rows, showing each code's label and
 * logging a show event on every bind. Each row gets a DeviceSettingClickListener. That listener
 * passes the row's position and code to onItemClickListener, so clicks reach the caller only once
 * that property is set.
 */
package com.baidu.netdisk.ui.xpan.device

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import android.view.View

class DeviceSettingAdapter(context: Context, private val settings: List<String>?) : RecyclerView.Adapter<DeviceSettingAdapter.SettingViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The click listener reads this property when the row is clicked, not when it is bound, so
     * setting it after binding still reaches rows already on screen.
     */
    var onItemClickListener: ((Int, String) -> Unit)? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created or bound.
        return settings?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(inflater.inflate(R.layout.item_device_setting, parent, false))
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        settings?.get(position)?.let {
            val nameRes = getSettingNameRes(it)
            // An unknown code gives -1, and the text is then cleared so that a recycled view does
            // not keep a previous row's label.
            if (nameRes != -1) holder.settingName.setText(nameRes) else holder.settingName.text = ""
            holder.settingItem.setOnClickListener(DeviceSettingClickListener(it, this, holder, position))
            // This runs on every bind, including when a row scrolls back into view, so the same
            // code can be logged more than once.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "xpan_device_setting_show", it)
        }
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val settingItem: RelativeLayout = itemView.findViewById(R.id.setting_item)
        val settingName: TextView = itemView.findViewById(R.id.setting_name)
    }

    private fun getSettingNameRes(setting: String): Int {
        // Codes "1", "2" and "3" map to label resources, and any other code, such as "4" or "",
        // returns -1.
        return when(setting) {
            "1" -> R.string.classification_device_unbind
            "2" -> R.string.classification_device_rename
            "3" -> R.string.classification_device_cloud_desc
            else -> -1
        }
    }
}
