/*
 * Shows SmartCustomizeVideo rows in a RecyclerView with name, creation time, size, remaining
 * period and cover image, plus the selection mode from SelectableAdapter. The rows live in videos,
 * which setVideos replaces and appendVideos extends, each sending the matching notify call. Row
 * clicks and long clicks go to caller-set listeners, while a row's action button turns on choose
 * mode, toggles that row and reports the mode. Selections are row positions held in the base
 * class; onChooseModeChanged clears them when choose mode ends and redraws every row.
 */
package com.baidu.netdisk.ui.xpan.classification.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.kernel.util.FileSizeUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.ui.widget.CheckableItemLayout
import com.baidu.netdisk.ui.xpan.extension.formatRemainingTime
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideo
import java.util.concurrent.TimeUnit

/**
 * 自定义视频列表
 */
class CustomizeVideoAdapter(context: Context) : SelectableAdapter<RecyclerView.ViewHolder, Int>() {

    /**
     * Rows are indexed by position, and the position is also the selection key, so selections
     * refer to places in this list rather than to particular videos.
     */
    val videos: MutableList<SmartCustomizeVideo> = mutableListOf()
    private var itemClickListener: ((position: Int) -> Unit)? = null
    private var itemLongClickListener: ((position: Int) -> Boolean)? = null
    private var selectModeListener: ((isChooseMode: Boolean) -> Unit)? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    fun getSelectModeListener(): ((isChooseMode: Boolean) -> Unit)? {
        return selectModeListener
    }

    fun setSelectModeListener(listener: ((isChooseMode: Boolean) -> Unit)?) {
        selectModeListener = listener
    }

    fun getItemClickListener(): ((position: Int) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(listener: ((position: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun getItemLongClickListener(): ((position: Int) -> Boolean)? {
        return itemLongClickListener
    }

    fun setItemLongClickListener(listener: ((position: Int) -> Boolean)?) {
        itemLongClickListener = listener
    }

    /**
     * Every row uses the same layout, and viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createVideoViewHolder(parent, viewType)
    }

    fun createVideoViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val root = mInflater.inflate(R.layout.item_customize_video, parent, false)
        return VideoViewHolder(root)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindVideoViewHolder(holder as VideoViewHolder, position)
    }

    fun bindVideoViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.tvName.text = video.name
        holder.tvTime.text =
                TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(video.ctime))
        holder.sizeView.text = FileSizeUtils.formatFileSize(video.size)
        holder.periodView.text = formatRemainingTime(video.period)

        var icon: String? = null
        val thumbs = video.thumbs
        if (thumbs != null) {
            icon = thumbs.icon
        }
        // A null thumbs, a null icon or an empty icon string shows the placeholder drawable, which
        // also replaces any cover left in a recycled holder.
        if (icon?.length ?: 0 > 0) {
            ImageLoader.getInstance().displayImage(icon, holder.coverImage)
        } else {
            holder.coverImage.setImageResource(R.drawable.icon_list_large_image_no_shadow)
        }

        // Outside choose mode only the choice mode is changed; the checked state is not set here.
        if (isChooseMode) {
            holder.checkBox.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            holder.checkBox.isChecked = isSelected(position)
        } else {
            holder.checkBox.choiceMode = ListView.CHOICE_MODE_NONE
        }

        // The listeners capture the position given at bind time and keep reporting it until the
        // row is bound again.
        holder.checkBox.setOnClickListener {
            itemClickListener?.invoke(position)
        }
        holder.checkBox.setOnLongClickListener {
            // With no long-click listener the event is not consumed.
            itemLongClickListener?.invoke(position) ?: false
        }
        // Works from any row: it turns on choose mode, selects the row or deselects it if already
        // selected, then reports true to selectModeListener.
        holder.actionButton.setOnClickListener {
            isChooseMode = true
            toggleItemSelection(position)
            selectModeListener?.invoke(isChooseMode)
        }
    }

    /**
     * Leaving choose mode clears every selection; all rows are redrawn so each check box picks up
     * the new choice mode.
     */
    override fun onChooseModeChanged(isChooseMode: Boolean) {
        if (!isChooseMode) {
            resetSelectItem()
        }
        selectModeListener?.invoke(isChooseMode)
        notifyDataSetChanged()
    }

    /**
     * An empty list is never fully selected; with 3 videos, 3 selected gives true and 2 gives
     * false.
     */
    val isSelectedAll: Boolean
        get() = selectedItems.size == getItemCount() && getItemCount() > 0

    /**
     * A full selection is cleared; anything less, including a partial selection, selects every
     * row. An empty list takes the else branch and adds nothing.
     */
    fun toggleSelectAll() {
        if (isSelectedAll) {
            resetSelectItem()
        } else {
            for (index in 0 until getItemCount()) {
                addSelectItem(index)
            }
        }
        notifyDataSetChanged()
    }

    fun toggleItemSelection(index: Int) {
        // Does nothing outside choose mode or for an index outside 0 until count; with 5 videos,
        // index 5 is ignored. Only the toggled row is redrawn.
        if (isChooseMode) {
            val count = getItemCount()
            if (index >= 0 && count > index) {
                if (isSelected(index)) {
                    selectedItems.remove(index)
                } else {
                    addSelectItem(index)
                }
                notifyItemChanged(index)
            }
        }
    }

    fun setVideos(videos: List<SmartCustomizeVideo>?) {
        // Clearing first means a null list empties the adapter; selections are not reset here, so
        // stored positions may now point at different videos.
        this.videos.clear()
        if (videos != null) {
            this.videos.addAll(videos)
        }
        notifyDataSetChanged()
    }

    fun appendVideos(videos: List<SmartCustomizeVideo>?) {
        if (videos != null) {
            // The new rows are inserted after the existing ones. For example, with 5 videos and 3
            // appended, rows 5 to 7 are inserted. A null list changes nothing.
            val oldSize = this.videos.size
            this.videos.addAll(videos)
            notifyItemRangeInserted(oldSize, videos.size)
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val coverImage: ImageView

        val tvName: TextView

        val tvTime: TextView

        val sizeView: TextView

        val periodView: TextView

        val checkBox: CheckableItemLayout

        val actionButton: ImageButton

        /**
         * Views are looked up once per holder; the action button uses the platform button1 id
         * rather than an app id.
         */
        init {
            coverImage = itemView.findViewById(R.id.iv_cover)
            tvName = itemView.findViewById(R.id.tv_name)
            tvTime = itemView.findViewById(R.id.tv_time)
            sizeView = itemView.findViewById(R.id.tv_size)
            periodView = itemView.findViewById(R.id.tv_period)
            checkBox = itemView.findViewById(R.id.cb_check)
            actionButton = itemView.findViewById(android.R.id.button1)
        }
    }

}
