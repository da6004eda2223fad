/*
 * Shows a scan's empty folders through GarbageListFragment, with a flat adapter that reports the
 * selected count and whether everything is selected. Those two values drive the summary, the
 * delete button and the select-all label. The result page gets only the type and the count, with
 * no size.
 */
package com.baidu.netdisk.ui.gc

import android.support.v4.app.FragmentActivity
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.ui.gc.adapter.GarbageFileAdapter

/**
 * The empty folders a scan found, all selected at first; deleting them needs SVIP (VIP page service type 97).
 */
@Tag("EmptyFolderListFragment")
class EmptyFolderListFragment : GarbageListFragment<GarbageFileItem>("empty", 97, 101) {

    private lateinit var adapter: GarbageFileAdapter

    override fun createAdapter() = GarbageFileAdapter { count, allSelected -> onSelectChanged(count, allSelected) }
        .also { adapter = it }

    override fun onSelectAllClick() = adapter.toggleSelectAll()

    /**
     * A count of 0 disables the delete button; the label is set as when everything is selected.
     */
    override fun showNothingSelected() = onSelectChanged(0, true)

    private fun onSelectChanged(count: Int, allSelected: Boolean) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_summary).text = getString(R.string.garbage_empty_folder_selected, count)
        view.findViewById<TextView>(R.id.garbage_select_all).setText(
            if (allSelected) R.string.garbage_deselect_all else R.string.garbage_select_all)
        showDeleteButton(count)
    }

    override fun selectedFiles() = adapter.getSelectedItems()

    override fun showSvipGuide(activity: FragmentActivity) {
        VipGuideDialog(activity, EmptyFolderSVipGuideAction(activity, this)).show()
        StatisticsReporter.report("gc_empty_folder_svip_guide_show")
    }

    /**
     * The plain text when size is 0, else the text with the count.
     */
    fun getSvipGuideDialogDesc(desc: String?, descWithSize: String?, size: Long): String {
        return if (size > 0 && !descWithSize.isNullOrEmpty()) {
            // Unlike the duplicate list, the size goes into the format as a raw number, not as
            // bytes; without a positive size or a format, desc or "" is used.
            String.format(descWithSize, size)
        } else {
            desc ?: ""
        }
    }

    override fun onGetDataSuccess(hasMore: Boolean, offset: Int, list: ArrayList<GarbageFileItem>?) {
        onPageLoaded(hasMore, offset)
        adapter.setData(list ?: emptyList())
        showEmpty()
    }

    override fun onDeleted(activity: FragmentActivity) {
        // The adapter drops the deleted rows before the result page opens and the base class
        // finishes the activity.
        adapter.onDeleteSuccess()
        GarbageCleanResultActivity.startActivity(activity, "empty", deletingCount)
    }
}
