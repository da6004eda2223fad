package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.io.parser.model.GarbageGroupListItem
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.gc.adapter.GarbageFileAdapter2
import com.baidu.netdisk.ui.gc.presenter.GarbageFilesPresenter
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.widget.BaseFragment

/**
 * The groups of duplicate files a scan found: in each group every copy but the one the server
 * suggests keeping is selected. Deleting needs SVIP, others get the SVIP guide. Pages of
 * PAGE_SIZE files load as the list scrolls to its end.
 */
@Tag("DuplicateFileListFragment")
class DuplicateFileListFragment : BaseFragment(), IGarbageFilesView<GarbageGroupListItem> {

    private lateinit var presenter: GarbageFilesPresenter<GarbageGroupListItem>
    private lateinit var adapter: GarbageFileAdapter2
    private var taskId = ""
    private var nextOffset = 0
    private var hasMore = false
    private var loading = false
    private var deletingCount = 0
    private var deletingSize = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLayoutView = inflater.inflate(R.layout.fragment_garbage_file_list, container, false)
        return mLayoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskId = arguments?.getString(GarbageFileListActivity.TASK_ID) ?: ""
        presenter = GarbageFilesPresenter(this)
        adapter = GarbageFileAdapter2 { count, totalSize -> onSelectChanged(count, totalSize) }
        val list = view.findViewById<RecyclerView>(R.id.garbage_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })
        view.findViewById<TextView>(R.id.garbage_select_all).setOnClickListener {
            adapter.setSelectAll(!adapter.getSelectAll())
            updateSelectAllText()
        }
        view.findViewById<Button>(R.id.garbage_delete).setOnClickListener { delete() }
        onSelectChanged(0, 0)
        loadPage(0)
    }

    private fun loadPage(offset: Int) {
        loading = true
        presenter.startQuery("dup", taskId, offset, PAGE_SIZE)
    }

    private fun loadMore() {
        if (hasMore && !loading) {
            loadPage(nextOffset)
        }
    }

    private fun onSelectChanged(count: Int, totalSize: Long) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_summary).text =
            getString(R.string.garbage_dup_file_selected, count, ByteSizeFormatter.format(totalSize))
        view.findViewById<Button>(R.id.garbage_delete).apply {
            isEnabled = count > 0
            text = getString(R.string.garbage_delete_selected, count)
        }
        updateSelectAllText()
    }

    private fun updateSelectAllText() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_select_all).setText(
            if (::adapter.isInitialized && adapter.getSelectAll()) R.string.garbage_deselect_all else R.string.garbage_select_all)
    }

    private fun delete() {
        val files = adapter.getSelectedFiles()
        if (files.isEmpty()) {
            return
        }
        val activity = activity ?: return
        if (!AccountUtils.getInstance().isSvip) {
            VipGuideDialog(activity, DuplicateFileSVipGuideAction(activity, this)).show()
            StatisticsReporter.report("gc_dup_files_svip_guide_show")
            return
        }
        deletingCount = files.size
        deletingSize = adapter.getSelectedTotalSize()
        presenter.deleteFiles("dup", taskId, files.toMutableList())
    }

    /**
     * The plain text when size is 0, else the text with the size ("1.5GB").
     */
    fun getSvipGuideDialogDesc(desc: String?, descWithSize: String?, size: Long): String {
        return if (size > 0 && !descWithSize.isNullOrEmpty()) {
            String.format(descWithSize, ByteSizeFormatter.format(size))
        } else {
            desc ?: ""
        }
    }

    /**
     * Without a url the VIP page opens (service type 94); a url opens that page.
     */
    fun vipGuideDialogIntent(activity: FragmentActivity, url: String?, countStr: String?) {
        if (url.isNullOrEmpty()) {
            startActivityForResult(VipActivity.getStartIntent(activity, 94, 132), REQUEST_CODE)
        } else {
            startActivity(RichMediaActivity.getStartIntent(activity, url))
        }
        if (countStr != null) {
            StatisticsReporter.report(countStr, "dup")
        }
    }

    override fun onGetDataSuccess(hasMore: Boolean, offset: Int, list: ArrayList<GarbageGroupListItem>?) {
        loading = false
        this.hasMore = hasMore
        nextOffset = offset
        adapter.setData(list ?: emptyList())
        showEmpty()
        // a page made only of one-file groups shows nothing new: go on to the next one
        if (hasMore && adapter.itemCount == 0) {
            loadMore()
        }
    }

    override fun onGetDataFail() {
        loading = false
        showEmpty()
        context?.let { Toast.makeText(it, R.string.garbage_list_load_failed, Toast.LENGTH_SHORT).show() }
    }

    private fun showEmpty() {
        val view = view ?: return
        show(view.findViewById(R.id.garbage_empty), adapter.itemCount == 0)
    }

    override fun onDeleteSuccess() {
        adapter.onDeleteSuccess()
        val activity = activity ?: return
        GarbageCleanResultActivity.startActivity(activity, "dup", deletingCount, deletingSize)
        activity.finish()
    }

    override fun onDeleteFail() {
        context?.let { Toast.makeText(it, R.string.garbage_delete_failed, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && AccountUtils.getInstance().isSvip) {
            delete()
        }
    }

    companion object {
        const val PAGE_SIZE = 100
        const val REQUEST_CODE = 102
    }
}
