/*
 * Shows a scan's duplicate-file groups through GarbageListFragment, which owns paging, the delete
 * button and the SVIP check, while this class keeps the grouped adapter. The adapter reports each
 * change of selection as a count and a byte total, which become the summary, the delete button and
 * the select-all label. When a delete starts, the selected byte total is kept so the result page
 * can show it next to the count the base class keeps.
 */
package com.baidu.netdisk.ui.gc

import android.support.v4.app.FragmentActivity
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.gc.io.parser.model.GarbageGroupListItem
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.ui.gc.adapter.GarbageFileAdapter2

/**
 * The groups of duplicate files a scan found: in each group every copy but the one the server
 * suggests keeping is selected. Deleting needs SVIP (VIP page service type 94).
 */
@Tag("DuplicateFileListFragment")
class DuplicateFileListFragment : GarbageListFragment<GarbageGroupListItem>("dup", 94, 102) {

    /**
     * Set inside createAdapter, which the base class calls from onViewCreated; updateSelectAllText
     * checks isInitialized before reading it.
     */
    private lateinit var adapter: GarbageFileAdapter2
    private var deletingSize = 0L

    override fun createAdapter() = GarbageFileAdapter2 { count, totalSize -> onSelectChanged(count, totalSize) }
        .also { adapter = it }

    override fun onSelectAllClick() {
        // Flips the adapter's select-all state, then reads it back for the label.
        adapter.setSelectAll(!adapter.getSelectAll())
        updateSelectAllText()
    }

    override fun showNothingSelected() = onSelectChanged(0, 0)

    private fun onSelectChanged(count: Int, totalSize: Long) {
        // A selection callback that arrives after the view is gone changes nothing.
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_summary).text =
            getString(R.string.garbage_dup_file_selected, count, ByteSizeFormatter.format(totalSize))
        showDeleteButton(count)
        updateSelectAllText()
    }

    private fun updateSelectAllText() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_select_all).setText(
            if (::adapter.isInitialized && adapter.getSelectAll()) R.string.garbage_deselect_all else R.string.garbage_select_all)
    }

    override fun selectedFiles() = adapter.getSelectedFiles()

    override fun showSvipGuide(activity: FragmentActivity) {
        VipGuideDialog(activity, DuplicateFileSVipGuideAction(activity, this)).show()
        StatisticsReporter.report("gc_dup_files_svip_guide_show")
    }

    override fun onDeleteStarted(files: List<GarbageFileItem>) {
        super.onDeleteStarted(files)
        // Read before the presenter is asked to delete, so onDeleted reports the size that was
        // sent, whatever adapter.onDeleteSuccess later does to the selection.
        deletingSize = adapter.getSelectedTotalSize()
    }

    /**
     * The plain text when size is 0, else the text with the size ("1.5GB").
     */
    fun getSvipGuideDialogDesc(desc: String?, descWithSize: String?, size: Long): String {
        // A size of 0 or a null or empty format gives desc, or "" when desc is null; a positive
        // size with descWithSize such as "Free %s" puts the size, formatted as bytes, in place of
        // %s.
        return if (size > 0 && !descWithSize.isNullOrEmpty()) {
            String.format(descWithSize, ByteSizeFormatter.format(size))
        } else {
            desc ?: ""
        }
    }

    override fun onGetDataSuccess(hasMore: Boolean, offset: Int, list: ArrayList<GarbageGroupListItem>?) {
        onPageLoaded(hasMore, offset)
        adapter.setData(list ?: emptyList())
        showEmpty()
        // a page made only of one-file groups shows nothing new: go on to the next one
        if (hasMore && adapter.itemCount == 0) {
            loadMore()
        }
    }

    override fun onDeleted(activity: FragmentActivity) {
        adapter.onDeleteSuccess()
        GarbageCleanResultActivity.startActivity(activity, "dup", deletingCount, deletingSize)
    }
}
