/*
 * Shows the playlist's audios as single-line TextViews in the dialog. The row whose id equals
 * currentPlayId is shown as selected, and it is also activated while playing is true. That id
 * comes from setFirstPlayId, from changePlaying reading PlayCore's current media, or from a tap. A
 * tap starts the audio on PlayCore, tells the registered listener, and then redraws every row.
 */
package com.baidu.netdisk.tradeplatform.player.ui.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio

/**
 * 播放列表对话框的列表：正在播放的声音选中显示，点中一项即播放它
 */
class PlayListDialogAdapter(private val activity: FragmentActivity, private val playCore: PlayCore)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: ArrayData<ProductAudio>? = null
    private var currentPlayId: String? = null
    private var purchased = false
    private var playing = false
    /**
     * Defaults to doing nothing, so a tap works before any listener is set.
     */
    private var onItemClick: (ProductAudio) -> Unit = {}

    /** 打开列表时正在播放的声音 */
    fun setFirstPlayId(playId: String) {
        currentPlayId = playId
    }

    fun setOnItemClickListener(listener: (ProductAudio) -> Unit) {
        onItemClick = listener
    }

    fun setData(data: ArrayData<ProductAudio>?) {
        this.data = data
        notifyDataSetChanged()
    }

    /** 专辑已购买后刷新 */
    fun changePurchased(purchased: Boolean) {
        this.purchased = purchased
        notifyDataSetChanged()
    }

    /** 播放状态改变后刷新当前项 */
    fun changePlaying(playing: Boolean) {
        this.playing = playing
        // When PlayCore has no current media, the previous id is kept.
        playCore.getCurrentMedia()?.let { currentPlayId = it.playId }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = (parent.resources.displayMetrics.density * 14).toInt()
        val view = TextView(activity).apply {
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * With no data set yet, the list is empty.
     */
    override fun getItemCount() = data?.count() ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item leaves the row's earlier content untouched.
        val audio = data?.get(position) ?: return
        (holder.itemView as TextView).apply {
            text = audio.title
            isSelected = audio.playId == currentPlayId
            // A selected row is activated only while playing; when paused it is selected but not
            // activated.
            isActivated = isSelected && playing
            setOnClickListener {
                currentPlayId = audio.playId
                playCore.start(audio)
                onItemClick(audio)
                notifyDataSetChanged()
            }
        }
    }
}
