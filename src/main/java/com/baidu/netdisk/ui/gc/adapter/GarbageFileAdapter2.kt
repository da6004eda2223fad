/*
 * Shows groups of garbage files as one flat RecyclerView list of file rows and tracks which files
 * are selected for deletion. Groups arrive in pages through setData, where a group cut at a page
 * boundary is joined to the previous one, and only groups holding more than one file reach the
 * flat list mData. Selection is kept in step in three places: each file's selected flag, each
 * group's selectCount and the running byte total mTotalSize. Each selection change or delete
 * reports the selected count and total through onSelectChange and redraws the whole list, and
 * onDeleteSuccess drops the selected files once they are deleted.
 */
package com.baidu.netdisk.ui.gc.adapter

import android.support.v4.content.ContextCompat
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
import com.baidu.netdisk.gc.io.parser.model.GarbageGroupListItem
import com.baidu.netdisk.kernel.util.FileSizeUtils
import com.baidu.netdisk.platform.extension.show

class GarbageFileAdapter2(private val onSelectChange: (selectCount: Int, totalSize: Long) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val groupList = mutableListOf<GarbageGroupListItem>()

    private var mData = emptyList<GarbageFileItem>()
    /**
     * Starts true, so groups loaded before any toggle arrive already selected.
     */
    private var selectAll: Boolean = true
    /**
     * Sum of the sizes of selected files; only resetSelection and onDeleteSuccess reset it, so
     * each setData adds the newly loaded selection on top of the earlier total.
     */
    private var mTotalSize: Long = 0
    fun getSelectAll() = selectAll

    fun setSelectAll(selectAll: Boolean) {
        // Returning early avoids reapplying the selection and adding the same sizes to mTotalSize
        // twice.
        if (selectAll == this.selectAll) return
        this.selectAll = selectAll
        resetSelection(selectAll)
    }

    fun setData(newData: List<GarbageGroupListItem>) {
        // Works on a copy, so the head group merged away below can be removed without touching the
        // caller's list.
        val list = newData.toMutableList()
        list.applySelection(selectAll)
        val firstItem = list.firstOrNull()
        val lastItem = this.groupList.lastOrNull()
        // A group split across two loads is merged into the last loaded group
        if (lastItem != null && firstItem != null && lastItem.group_index == firstItem.group_index) {
            // A one-file group was skipped by applySelection, so once it gains files its count and
            // its single file are set here.
            if (lastItem.groupBroken) {
                lastItem.updateSelectedCount(selectAll)
                lastItem.data.firstOrNull()?.updateSelected(selectAll)
            }
            if (firstItem.groupBroken) {
                firstItem.updateSelectedCount(selectAll)
                firstItem.data.firstOrNull()?.updateSelected(selectAll)
            }
            // For example, a one-file tail group (count 1) merged with a two-file head group
            // (count 2), both with smart_choose -1 and selected, ends with count 3.
            lastItem.selectCount += firstItem.selectCount
            if (lastItem.data.size > 0) {
                lastItem.groupBroken = false
            }
            lastItem.data.addAll(firstItem.data)
            list.remove(firstItem)
        }
        this.groupList.addAll(list)
        // Earlier one-file groups are dropped here, now that a newer group is the last one.
        this.removeSingleItemGroups()
        mData = getData()
        onSelectChange(getSelectedCount(), mTotalSize)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as EmptyFolderViewHolder, position)
    }

    private fun resetSelection(selectAll: Boolean) {
        mTotalSize = 0
        groupList.applySelection(selectAll)
        onSelectChange(getSelectedCount(), mTotalSize)
        notifyDataSetChanged()
    }

    private fun GarbageGroupListItem.updateSelectedCount(isSelect: Boolean) {
        // When smart_choose is not -1, one file is held back, so a four-file group counts 3.
        selectCount = if (isSelect) {
            val noSmartChoice = smart_choose == -1
            if (noSmartChoice) data.size else data.size - 1
        } else {
            0
        }
    }

    private fun GarbageFileItem.updateSelected(isSelect: Boolean) {
        // A file with smart_choose 1 is never selected automatically, which matches the count of
        // one less above.
        val filterSmart = isSelect && smart_choose != 1
        selected = filterSmart
        if (selected) mTotalSize += size
    }

    private fun MutableList<GarbageGroupListItem>.applySelection(isSelect: Boolean) {
        // Only multi-file groups are updated; the filter also marks the rest as broken, and
        // setData relies on that flag when merging.
        asSequence().filter(MultiGroupFilter()).flatMap { group ->
            group.updateSelectedCount(isSelect)
            group.data.asSequence()
        }.forEach { item ->
            item.updateSelected(isSelect)
        }
    }

    fun bindItemView(holder: EmptyFolderViewHolder, position: Int) {
        val item = mData[position]
        (holder(R.id.name_dup_file_list) as TextView).text = item.server_filename
        (holder(R.id.size_dup_file_list) as TextView).text = FileSizeUtils.formatSize(item.size)
        (holder(R.id.path_dup_file_list) as TextView).text = item.path
        (holder(R.id.cb_dup_files_list) as ImageView).isSelected = item.selected
        ImageLoader.getInstance().displayImage(
            FileType.getFileType(
                item.server_filename, false
            ).iconResId, holder.getView(R.id.img_dup_file_list) as ImageView
        )
        // The group is found by a linear search over groupList on every bind.
        val group = findGroupByIndex(item.group_index)
        // The row is highlighted only when every file in its group is selected.
        holder(R.id.rl_item).setBackgroundColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (group?.selectCount == group?.data?.size) R.color.dup_files_selected_item_bg else R.color.white
            )
        )
        // A divider opens each group except the group at the top of the list.
        holder(R.id.dup_files_divider).show(position != 0 && item == group?.data?.firstOrNull())
        // A tap toggles only this file and adjusts the byte total and the group count directly, so
        // both stay in line with the flags without a recount.
        holder.itemView.setOnClickListener {
            item.selected = !item.selected
            if (item.selected) {
                mTotalSize += item.size
            } else {
                mTotalSize -= item.size
            }
            group?.run {
                selectCount += if (item.selected) 1 else -1
            }
            notifyDataSetChanged()
            onSelectChange(getSelectedCount(), mTotalSize)
        }
    }

    private fun findGroupByIndex(index: Int): GarbageGroupListItem? {
        return groupList.firstOrNull { it.group_index == index }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): EmptyFolderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dup_files_list, parent, false)
        return EmptyFolderViewHolder(view)
    }

    fun onDeleteSuccess() {
        mTotalSize = 0
        // Each selected file is removed, and RemoveSelectedFilter lowers the group's selectCount
        // for each one.
        groupList.forEach { group ->
            group.data.removeAll(RemoveSelectedFilter(group))
        }
        this.removeSingleItemGroups()
        mData = getData()
        // Reports zero because every selected file was just removed.
        onSelectChange(0, 0)
        notifyDataSetChanged()
    }

    private fun removeSingleItemGroups() {
        val filterLast = groupList.lastOrNull()
        // A group with at most one file is kept only if it shares the last group's index.
        groupList.removeAll(EmptyGroupFilter(filterLast))
    }

    /**
     * Counts selected rows in mData, so a selected file in a hidden one-file group is not counted.
     */
    fun getSelectedCount(): Int {
        return getSelectedFiles().size
    }

    fun getSelectedTotalSize(): Long {
        return mTotalSize
    }

    fun getSelectedFiles(): List<GarbageFileItem> {
        return mData.filterSelectedItem()
    }

    private fun getData(): MutableList<GarbageFileItem> {
        // This calls the List overload, which filters without marking any group as broken.
        return groupList.filterMultiItemGroup().flatMap { it.data }.toMutableList()
    }

    private inner class EmptyGroupFilter(private val lastGroup: GarbageGroupListItem?) :
        Function1<GarbageGroupListItem, Boolean> {
        override fun invoke(group: GarbageGroupListItem): Boolean {
            return group.shouldRemoveGroup(lastGroup)
        }
    }

    // The last group is kept, as the next load may still add files to it
    private fun GarbageGroupListItem.shouldRemoveGroup(lastGroup: GarbageGroupListItem?): Boolean {
        return this.data.size <= 1 && lastGroup?.group_index != group_index
    }

    private inner class RemoveSelectedFilter(private val group: GarbageGroupListItem) :
        Function1<GarbageFileItem, Boolean> {
        override fun invoke(file: GarbageFileItem): Boolean {
            return group.removeSelectedFile(file)
        }
    }

    private fun GarbageGroupListItem.removeSelectedFile(file: GarbageFileItem): Boolean {
        // Returns the flag itself, so removeAll drops exactly the selected files.
        return file.selected.apply {
            if (this) selectCount -= 1
        }
    }

    private inner class MultiGroupFilter : Function1<GarbageGroupListItem, Boolean> {
        override fun invoke(group: GarbageGroupListItem): Boolean {
            return group.filterMultiItemGroup()
        }
    }

    // Single-file groups are marked as broken
    private fun GarbageGroupListItem.filterMultiItemGroup(): Boolean {
        return (data.size > 1).also {
            if (!it) {
                groupBroken = true
            }
        }
    }

    private fun List<GarbageFileItem>.filterSelectedItem(): List<GarbageFileItem> {
        return this.filter {
            it.selected
        }
    }

    private fun List<GarbageGroupListItem>.filterMultiItemGroup(): List<GarbageGroupListItem> {
        return asSequence().filter { it.data.size > 1 }.toMutableList()
    }

}
