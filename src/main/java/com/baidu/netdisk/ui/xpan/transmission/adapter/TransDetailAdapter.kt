/*
 * Lists the files of one received transfer and lets the user pick a limited number of them in a
 * choose mode inherited from SelectableAdapter. Selection is tracked by row position in
 * selectedItems and capped at maxSelectCount. Entering the mode through a row's action button,
 * toggling a row and leaving the mode all rebind every row, so check marks and button states stay
 * consistent. Data arrives through setDetailList or appendDetailList. Clicks, long clicks and mode
 * changes are reported through the three listener properties.
 */
package com.baidu.netdisk.ui.xpan.transmission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils
import com.baidu.netdisk.kernel.util.FileSizeUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.ui.widget.CheckableItemLayout
import com.baidu.netdisk.ui.xpan.classification.adapter.SelectableAdapter
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailBean
import java.util.concurrent.TimeUnit

/**
 * 互传详情Adapter
 */
class TransDetailAdapter(context: Context) : SelectableAdapter<RecyclerView.ViewHolder, Int>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val comeFromFormat = context.getString(R.string.trans_come_from)
    private var detailList: MutableList<TransReceiverListDetailBean> = mutableListOf()
    /**
     * Upper bound on selectedItems. toggleItemSelection refuses to go past it, and bindDetail
     * turns off the other rows' buttons once it is reached.
     */
    private var maxSelectCount = 1

    /**
     * Leaving the mode drops every selection. All rows then rebind to show or hide their checkbox.
     */
    override fun onChooseModeChanged(chooseMode: Boolean) {
        if (!chooseMode) {
            resetSelectItem()
        }
        chooseModeListener?.invoke(chooseMode)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDetailViewHolder(parent, viewType)
    }

    fun createDetailViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        return DetailViewHolder(mInflater.inflate(R.layout.item_trans_list_detail, parent, false))
    }

    override fun getItemCount(): Int {
        return detailList.size
    }

    fun getDetailList(): List<TransReceiverListDetailBean> {
        return detailList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDetail(holder as DetailViewHolder, position)
    }

    fun bindDetail(holder: DetailViewHolder, position: Int) {
        val detail = detailList[position]
        holder.tvName.setText(detail.fileName)
        // ctime is in seconds and is converted to milliseconds before formatting.
        holder.tvTime.text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(detail.ctime))
        holder.receiverView.text = comeFromFormat.format(detail.senderName)
        if (isChooseMode) {
            holder.checkLayout.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE)
            val isCheck = isSelected(position)
            holder.checkLayout.isChecked = isCheck
            // A selected row's button stays enabled so the row can be deselected. Unselected rows
            // accept a pick only while under the cap, so with maxSelectCount 1 and one row picked,
            // every other button is disabled.
            holder.actionButton.isEnabled = isCheck || selectedItems.size != maxSelectCount
        } else {
            holder.actionButton.isEnabled = true
            holder.checkLayout.setChoiceMode(AbsListView.CHOICE_MODE_NONE)
        }
        holder.checkLayout.setOnClickListener {
            itemClickListener?.invoke(position)
        }
        holder.checkLayout.setOnLongClickListener {
            // Without a listener the long click returns false and is not consumed.
            itemLongClickListener?.invoke(position) ?: false
        }
        holder.actionButton.setOnClickListener {
            // Choose mode must be switched on first, because toggleItemSelection ignores calls
            // made outside it.
            setChooseMode(true)
            toggleItemSelection(position)
            chooseModeListener?.invoke(isChooseMode)
        }
        // The label is shown only when status is 1.
        holder.labelView.visibility = if (detail.status == 1) View.VISIBLE else View.GONE
        // The icon depends on the file name and on whether the entry is a directory. Directories
        // also hide the size field.
        var resId = CloudFileUtils.getFileIconResId(detail.fileName, !detail.isFile)
        if (!detail.isFile) {
            holder.sizeView.visibility = View.GONE
        } else {
            holder.sizeView.visibility = View.VISIBLE
            holder.sizeView.text = FileSizeUtils.formatFileSize(detail.size)
        }
        holder.iconView.setImageResource(resId)
    }

    fun toggleItemSelection(position: Int) {
        // Calls made outside choose mode, or with a position outside the list, are ignored.
        if (!isChooseMode) return
        val count = itemCount
        if (position < 0 || count <= position) return
        if (isSelected(position)) {
            selectedItems.remove(position)
        } else {
            // At the cap a toast is shown and the selection stays unchanged, with no rebind.
            if (selectedItems.size >= maxSelectCount) {
                ToastUtil2.showToast(R.string.trans_list_detail_save_limit)
                return
            }
            addSelectItem(position)
        }
        // Every row rebinds, as reaching or leaving maxSelectCount switches the other rows' action buttons.
        notifyDataSetChanged()
    }

    /**
     * Null clears the rows, and the full refresh runs in either case.
     */
    fun setDetailList(detailList: List<TransReceiverListDetailBean>?) {
        this.detailList.clear()
        if (detailList != null) {
            this.detailList.addAll(detailList)
        }
        notifyDataSetChanged()
    }

    fun appendDetailList(detailList: List<TransReceiverListDetailBean>?) {
        if (detailList != null) {
            // The old size is read before addAll because it is where the new rows start. For
            // example, 10 rows plus 5 new ones notifies an insert of 5 rows at index 10.
            val startIndex = this.detailList.size
            this.detailList.addAll(detailList)
            notifyItemRangeInserted(startIndex, detailList.size)
        }
    }

    /**
     * Row taps and long presses report the position. chooseModeListener receives the current
     * choose-mode state.
     */
    var itemClickListener: ((Int) -> Unit)? = null
    var itemLongClickListener: ((Int) -> Boolean)? = null
    var chooseModeListener: ((Boolean) -> Unit)? = null

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView = itemView.findViewById<ImageView>(R.id.iv_file_icon)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val labelView = itemView.findViewById<TextView>(R.id.tv_label)
        val sizeView = itemView.findViewById<TextView>(R.id.tv_size)
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        val receiverView = itemView.findViewById<TextView>(R.id.tv_receiver)
        val checkLayout = itemView.findViewById<CheckableItemLayout>(R.id.cb_check)
        /**
         * The action button is found by the platform id android.R.id.button1, not by an app id.
         */
        val actionButton = itemView.findViewById<ImageButton>(android.R.id.button1)
    }
}
