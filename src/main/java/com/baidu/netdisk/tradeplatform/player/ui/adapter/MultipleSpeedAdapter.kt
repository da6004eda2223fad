/*
 * Builds a fixed list of five playback speeds from plain TextViews. The row equal to currentSpeed
 * is marked as selected, and a tapped row passes its value back through the callback.
 */
package com.baidu.netdisk.tradeplatform.player.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * 倍速列表：当前倍速选中显示，点中某一项把它的倍速交给 [onPick]
 */
class MultipleSpeedAdapter(private val onPick: (Float) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var currentSpeed = 1.0F

    /**
     * Only stores the value. Rows already bound keep their old selection until the adapter is
     * refreshed.
     */
    fun setCurrentSpeed(speed: Float) {
        currentSpeed = speed
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 14dp converted to pixels, e.g. 42 px at density 3.0.
        val padding = (parent.resources.displayMetrics.density * 14).toInt()
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount() = SPEEDS.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val speed = SPEEDS[position]
        (holder.itemView as TextView).apply {
            // Float formatting gives labels such as "1.0X" and "0.75X".
            text = "${speed}X"
            // Exact float comparison, so a row is marked only when currentSpeed equals one of the
            // SPEEDS values.
            isSelected = speed == currentSpeed
            setOnClickListener { onPick(speed) }
        }
    }

    private companion object {
        val SPEEDS = floatArrayOf(0.75F, 1.0F, 1.25F, 1.5F, 2.0F)
    }
}
