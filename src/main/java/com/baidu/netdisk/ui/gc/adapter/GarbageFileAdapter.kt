/*
 * Shows garbage files in a RecyclerView and keeps selection state in each item's own selected
 * flag, plus one allSelected flag for the whole list. Every selection change (item click,
 * select-all toggle, deletion, newly added data) reports the selected count and whether all are
 * selected through onSelectCountChange. New data is appended rather than replaced, and
 * onDeleteSuccess drops the selected items.
 */
package com.baidu.netdisk.ui.gc.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.businessplatform.widget.EmptyFolderViewHolder
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem

class GarbageFileAdapter(private val onSelectCountChange: (Int, Boolean) -> Unit) : RecyclerView.Adapter<EmptyFolderViewHolder>() {

    private var mData = arrayListOf<GarbageFileItem>()
    /**
     * Starts true, so the first batch passed to setData arrives fully selected.
     */
    private var allSelected = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyFolderViewHolder {
        return EmptyFolderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty_folder_list, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: EmptyFolderViewHolder, i: Int) {
        val item = mData[i]
        (holder.invoke(R.id.tv_path) as TextView).text = item.path
        (holder.invoke(R.id.tv_name) as TextView).text = item.server_filename
        ImageLoader.getInstance().displayImage(FileType.getFileType(item.server_filename, true).iconRes, holder.getView(R.id.iv_icon) as ImageView)
        (holder.invoke(R.id.iv_check) as ImageView).isSelected = item.selected
        holder.itemView.setOnClickListener {
            item.selected = !item.selected
            val selectCount = getSelectCount()
            // With 3 items all selected, deselecting one gives count 2 and false.
            allSelected = selectCount == itemCount
            onSelectCountChange(selectCount, allSelected)
            notifyItemChanged(i)
        }
    }

    fun getSelectedItems(): List<GarbageFileItem> {
        return mData.filter { it.selected }
    }

    fun getSelectCount(): Int {
        return getSelectedItems().size
    }

    fun onDeleteSuccess() {
        mData.removeAll { it.selected }
        notifyDataSetChanged()
        onSelectCountChange(0, false)
    }

    fun toggleSelectAll() {
        // Flips the state, then applies it to every item; from true this clears all and reports
        // (0, false).
        allSelected = !allSelected
        mData.forEach { it.selected = allSelected }
        notifyDataSetChanged()
        onSelectCountChange(if (allSelected) itemCount else 0, allSelected)
    }

    fun setData(data: List<GarbageFileItem>) {
        if (allSelected) {
            data.forEach {
                it.selected = true
            }
            // Runs before addAll, so itemCount is still the old size; with 5 selected items and 3
            // new ones this reports 8.
            onSelectCountChange(itemCount + data.size, allSelected)
        }
        // When allSelected is false, new items keep their incoming flag and no count is reported.
        mData.addAll(data)
        notifyDataSetChanged()
    }

}
