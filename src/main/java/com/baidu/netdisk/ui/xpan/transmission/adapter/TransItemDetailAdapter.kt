/*
 * Adapter that lists a transfer item's entries, showing each entry's icon, name and creation time,
 * plus its size when the entry is not a directory. It owns the beans list: setItems replaces it,
 * appendBeans extends it, and both redraw the whole list. A click on a row's checkable layout is
 * passed to itemClickListener with the row's position.
 */
package com.baidu.netdisk.ui.xpan.transmission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils
import com.baidu.netdisk.kernel.util.FileSizeUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.ui.widget.CheckableItemLayout
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransListBaseBean
import java.util.concurrent.TimeUnit

class TransItemDetailAdapter(context: Context) : RecyclerView.Adapter<TransItemDetailAdapter.ItemViewHolder>() {

    private val mInflater = LayoutInflater.from(context)

    /**
     * getBeans returns this same mutable list, so a caller who changes it must notify the adapter.
     */
    private val beans = mutableListOf<TransListBaseBean>()

    var itemClickListener: ((position: Int, view: View) -> Unit)? = null

    override fun onCreateViewHolder(container: ViewGroup, type: Int): ItemViewHolder {
        return createItemViewHolder(container, type)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, index: Int) {
        bindItemViewHolder(holder, index)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    inner class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val checkableLayout: CheckableItemLayout? = itemView.findViewById(R.id.cb_root)

        val tvName: TextView? = itemView.findViewById(R.id.tv_file_name)
        val tvTime: TextView? = itemView.findViewById(R.id.tv_file_time)
        val tvSize: TextView? = itemView.findViewById(R.id.tv_file_size)
        val ivIcon: ImageView? = itemView.findViewById(R.id.iv_file_icon)
    }

    fun createItemViewHolder(container: ViewGroup, type: Int): ItemViewHolder {
        return ItemViewHolder(mInflater.inflate(R.layout.item_trans_item_detail, container, false))
    }

    fun bindItemViewHolder(holder: ItemViewHolder, index: Int) {
        val bean = beans[index]

        // fileType 1 is treated as a directory. The size is hidden and the icon lookup is given
        // the directory flag.
        val isDir = bean.fileType == 1
        val iconRes = CloudFileUtils.getFileIconRes(bean.fileName, isDir)
        if (isDir) {
            // Visibility is set in both branches because recycled holders keep the state from
            // their last bind.
            holder.tvSize?.visibility = View.GONE
        } else {
            holder.tvSize?.visibility = View.VISIBLE
            holder.tvSize?.text = FileSizeUtils.formatSize(bean.size)
        }
        holder.ivIcon?.setImageResource(iconRes)

        holder.tvName?.text = bean.fileName
        // ctime is in seconds and is converted to milliseconds before formatting. For example, 90
        // becomes 90000.
        holder.tvTime?.text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(bean.ctime))

        // The listener is replaced on every bind and reports the index as it was at bind time.
        holder.checkableLayout?.setOnClickListener {
            itemClickListener?.invoke(index, it)
        }
    }


    fun getBeans(): MutableList<TransListBaseBean> {
        return beans
    }

    fun setItems(beans: List<TransListBaseBean>?) {
        this.beans.clear()
        // A null or empty argument leaves the list cleared.
        if (beans != null && beans.isNotEmpty()) {
            this.beans.addAll(beans)
        }
        notifyDataSetChanged()
    }

    fun appendBeans(beans: List<TransListBaseBean>?) {
        // A null or empty argument changes nothing and triggers no redraw.
        if (beans != null && beans.isNotEmpty()) {
            this.beans.addAll(beans)
            notifyDataSetChanged()
        }
    }
}
