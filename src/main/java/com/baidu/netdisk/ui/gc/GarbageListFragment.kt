/*
 * A shared list screen for one kind of scan result: subclasses supply the adapter, the selection
 * and the SVIP guide, while this class pages data through GarbageFilesPresenter and runs the
 * delete. Paging starts at offset 0, and each answer says whether more exist and where the next
 * page starts; scrolling to the end asks for it, one request at a time. Delete checks SVIP first,
 * and without it the guide can lead to the VIP page, whose OK result retries the delete. A
 * successful delete opens the subclass's result page and finishes the activity.
 */
package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.gc.presenter.GarbageFilesPresenter
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.widget.BaseFragment

/**
 * The list of one kind of garbage a scan found ([type] "empty" or "dup"). Pages of PAGE_SIZE load as the
 * list scrolls to its end; deleting needs SVIP, others get the SVIP guide.
 */
abstract class GarbageListFragment<T : Parcelable>(
    private val type: String,
    private val vipServiceType: Int,
    private val requestCode: Int
) : BaseFragment(), IGarbageFilesView<T> {

    /**
     * Made in onViewCreated; onDestroy checks isInitialized because the view may never have been
     * created.
     */
    private lateinit var presenter: GarbageFilesPresenter<T>
    private var taskId = ""
    /**
     * Offset of the next page as the last answer gave it; hasMore and loading decide whether
     * loadMore asks for it.
     */
    private var nextOffset = 0
    private var hasMore = false
    private var loading = false
    /**
     * Set when a delete starts, and read by the subclasses' onDeleted for the result page.
     */
    protected var deletingCount = 0

    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    protected abstract fun onSelectAllClick()

    /** Shows the summary and buttons for an empty selection. */
    protected abstract fun showNothingSelected()

    protected abstract fun selectedFiles(): List<GarbageFileItem>

    protected abstract fun showSvipGuide(activity: FragmentActivity)

    /** Counts what is being deleted, for the result page. */
    protected open fun onDeleteStarted(files: List<GarbageFileItem>) {
        deletingCount = files.size
    }

    protected abstract fun onDeleted(activity: FragmentActivity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLayoutView = inflater.inflate(R.layout.fragment_garbage_file_list, container, false)
        return mLayoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing task id becomes an empty string, which is still sent to the presenter.
        taskId = arguments?.getString(GarbageFileListActivity.TASK_ID) ?: ""
        presenter = GarbageFilesPresenter(this)
        val list = view.findViewById<RecyclerView>(R.id.garbage_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = createAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Direction 1 is down: the list can't scroll further down, so its end is in view.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })
        view.findViewById<TextView>(R.id.garbage_select_all).setOnClickListener { onSelectAllClick() }
        view.findViewById<Button>(R.id.garbage_delete).setOnClickListener { delete() }
        showNothingSelected()
        // The first page; later pages come only through loadMore.
        loadPage(0)
    }

    private fun loadPage(offset: Int) {
        loading = true
        presenter.startQuery(type, taskId, offset, PAGE_SIZE)
    }

    protected fun loadMore() {
        // Skips when the last answer said there is no more, or while a request is in flight, so a
        // burst of scroll events sends one request.
        if (hasMore && !loading) {
            loadPage(nextOffset)
        }
    }

    protected fun showDeleteButton(count: Int) {
        view?.findViewById<Button>(R.id.garbage_delete)?.apply {
            isEnabled = count > 0
            text = getString(R.string.garbage_delete_selected, count)
        }
    }

    private fun delete() {
        val files = selectedFiles()
        // With nothing selected nothing happens, not even the SVIP check.
        if (files.isEmpty()) {
            return
        }
        val activity = activity ?: return
        if (!AccountUtils.getInstance().isSvip) {
            showSvipGuide(activity)
            return
        }
        // Counted before the request, so the counts are ready when onDeleteSuccess arrives.
        onDeleteStarted(files)
        presenter.deleteFiles(type, taskId, files.toMutableList())
    }

    /**
     * Without a url the VIP page opens; a url opens that page.
     */
    fun vipGuideDialogIntent(activity: FragmentActivity, url: String?, countStr: String?) {
        if (url.isNullOrEmpty()) {
            // Started for a result with this screen's request code, so onActivityResult can retry
            // the delete when the user comes back with OK and is now SVIP.
            startActivityForResult(VipActivity.getStartIntent(activity, vipServiceType, 132), requestCode)
        } else {
            startActivity(RichMediaActivity.getStartIntent(activity, url))
        }
        if (countStr != null) {
            StatisticsReporter.report(countStr, type)
        }
    }

    /** Takes the page; the subclass shows it. */
    protected fun onPageLoaded(hasMore: Boolean, offset: Int) {
        // Clearing loading lets the next scroll to the end ask for nextOffset.
        loading = false
        this.hasMore = hasMore
        nextOffset = offset
    }

    override fun onGetDataFail() {
        // hasMore is kept, so a later scroll to the end asks for the same offset again.
        loading = false
        showEmpty()
        context?.let { Toast.makeText(it, R.string.garbage_list_load_failed, Toast.LENGTH_SHORT).show() }
    }

    protected fun showEmpty() {
        val view = view ?: return
        // The empty view shows when the list's adapter has no items or there is no adapter.
        show(view.findViewById(R.id.garbage_empty), (view.findViewById<RecyclerView>(R.id.garbage_list).adapter?.itemCount ?: 0) == 0)
    }

    override fun onDeleteSuccess() {
        val activity = activity ?: return
        // The result page opens first, then the list's activity closes.
        onDeleted(activity)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && AccountUtils.getInstance().isSvip) {
            delete()
        }
    }

    companion object {
        const val PAGE_SIZE = 100
    }
}
