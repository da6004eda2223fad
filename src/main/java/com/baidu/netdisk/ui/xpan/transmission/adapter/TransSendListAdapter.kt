/*
 * Shows a list of sent-file records in a RecyclerView. setItems replaces and appendItems extends
 * the shared items list, each ending with a full notifyDataSetChanged. bindItem fills one row from
 * items[position] with an icon, the name and a formatted creation time. Row taps reach
 * clickListener with the bound position and the clicked view.
 */
package com.baidu.netdisk.ui.xpan.transmission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListBean

import java.util.concurrent.TimeUnit

/**
 * 用于展示发送列表
 */
class TransSendListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Public and mutable; changing it directly without a notify call leaves the RecyclerView out
     * of step with its contents.
     */
    val items = mutableListOf<TransSendListBean>()

    /**
     * Receives the position captured at bind time and the tapped root view; while null, taps do
     * nothing.
     */
    var clickListener: ((Int, View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Every viewType inflates the same row layout, so the adapter has a single kind of row.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TransSendViewHolder {
        val view = mInflater.inflate(R.layout.item_trans_my_send, parent, false)
        return TransSendViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TransSendViewHolder instances.
        bindItem(holder as TransSendViewHolder, position)
    }

    fun bindItem(holder: TransSendViewHolder, position: Int) {
        val item = items[position]
        // The icon is chosen from the file name together with !isFile, so an entry that is not a
        // file can get a different icon for the same name.
        val iconRes = CloudFileUtils.getFileIcon(item.fileName, !item.isFile)
        holder.ivFileIcon?.apply { setImageResource(iconRes) }
        holder.tvName?.apply { text = item.fileName }
        holder.tvTime?.apply {
            // ctime is treated as seconds and converted to milliseconds before formatting, e.g.
            // 1600000000 becomes 1600000000000.
            text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(item.ctime))
        }
        holder.rlRoot?.apply {
            // The listener is replaced on every bind, so a recycled row reports the position it
            // was last bound to.
            setOnClickListener {
                clickListener?.invoke(position, it)
            }
        }
    }

    fun setItems(list: List<TransSendListBean>?) {
        items.clear()
        // A null or empty list still clears items and notifies, so the list shows empty.
        if (list.isNullOrEmpty().not()) {
            list?.let {
                items.addAll(it)
            }
        }
        notifyDataSetChanged()
    }

    fun appendItems(list: List<TransSendListBean>?) {
        // A null or empty list returns without notifying and leaves the existing rows untouched.
        if (list.isNullOrEmpty()) {
            return
        }
        list?.let {
            this.items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Each view lookup is nullable, and bindItem skips a missing view through ?.apply.
     */
    inner class TransSendViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val rlRoot: RelativeLayout? = rootView.findViewById(R.id.rl_root)
        val ivFileIcon: ImageView? = rootView.findViewById(R.id.iv_file_icon)
        val tvName: TextView? = rootView.findViewById(R.id.tv_file_name)
        val tvTime: TextView? = rootView.findViewById(R.id.tv_file_time)
    }
}
