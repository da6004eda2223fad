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
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.gc.adapter.GarbageFileAdapter
import com.baidu.netdisk.ui.gc.presenter.GarbageFilesPresenter
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.widget.BaseFragment

/**
 * The empty folders a scan found, all selected at first; deleting them needs SVIP, others get the
 * SVIP guide. Pages of PAGE_SIZE load as the list scrolls to its end.
 */
@Tag("EmptyFolderListFragment")
class EmptyFolderListFragment : BaseFragment(), IGarbageFilesView<GarbageFileItem> {

    private lateinit var presenter: GarbageFilesPresenter<GarbageFileItem>
    private lateinit var adapter: GarbageFileAdapter
    private var taskId = ""
    private var nextOffset = 0
    private var hasMore = false
    private var loading = false
    private var deletingCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLayoutView = inflater.inflate(R.layout.fragment_garbage_file_list, container, false)
        return mLayoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskId = arguments?.getString(GarbageFileListActivity.TASK_ID) ?: ""
        presenter = GarbageFilesPresenter(this)
        adapter = GarbageFileAdapter { count, allSelected -> onSelectChanged(count, allSelected) }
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
        view.findViewById<TextView>(R.id.garbage_select_all).setOnClickListener { adapter.toggleSelectAll() }
        view.findViewById<Button>(R.id.garbage_delete).setOnClickListener { delete() }
        onSelectChanged(0, true)
        loadPage(0)
    }

    private fun loadPage(offset: Int) {
        loading = true
        presenter.startQuery("empty", taskId, offset, PAGE_SIZE)
    }

    private fun loadMore() {
        if (hasMore && !loading) {
            loadPage(nextOffset)
        }
    }

    private fun onSelectChanged(count: Int, allSelected: Boolean) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.garbage_summary).text = getString(R.string.garbage_empty_folder_selected, count)
        view.findViewById<TextView>(R.id.garbage_select_all).setText(
            if (allSelected) R.string.garbage_deselect_all else R.string.garbage_select_all)
        view.findViewById<Button>(R.id.garbage_delete).apply {
            isEnabled = count > 0
            text = getString(R.string.garbage_delete_selected, count)
        }
    }

    private fun delete() {
        val items = adapter.getSelectedItems()
        if (items.isEmpty()) {
            return
        }
        val activity = activity ?: return
        if (!AccountUtils.getInstance().isSvip) {
            VipGuideDialog(activity, EmptyFolderSVipGuideAction(activity, this)).show()
            StatisticsReporter.report("gc_empty_folder_svip_guide_show")
            return
        }
        deletingCount = items.size
        presenter.deleteFiles("empty", taskId, items.toMutableList())
    }

    /**
     * The plain text when size is 0, else the text with the count.
     */
    fun getSvipGuideDialogDesc(desc: String?, descWithSize: String?, size: Long): String {
        return if (size > 0 && !descWithSize.isNullOrEmpty()) {
            String.format(descWithSize, size)
        } else {
            desc ?: ""
        }
    }

    /**
     * Without a url the VIP page opens (service type 97); a url opens that page.
     */
    fun vipGuideDialogIntent(activity: FragmentActivity, url: String?, countStr: String?) {
        if (url.isNullOrEmpty()) {
            startActivityForResult(VipActivity.getStartIntent(activity, 97, 132), REQUEST_CODE)
        } else {
            startActivity(RichMediaActivity.getStartIntent(activity, url))
        }
        if (countStr != null) {
            StatisticsReporter.report(countStr, "empty")
        }
    }

    override fun onGetDataSuccess(hasMore: Boolean, offset: Int, list: ArrayList<GarbageFileItem>?) {
        loading = false
        this.hasMore = hasMore
        nextOffset = offset
        adapter.setData(list ?: emptyList())
        showEmpty()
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
        GarbageCleanResultActivity.startActivity(activity, "empty", deletingCount)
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
        const val REQUEST_CODE = 101
    }
}
