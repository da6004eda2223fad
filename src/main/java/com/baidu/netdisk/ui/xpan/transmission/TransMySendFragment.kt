/*
 * Shows the user's sent transfer records as a list with pull-to-refresh and load-more. initData
 * gets the view model, gives it the service registered as "trans_assistant_service", observes its
 * list and error live data, and then requests the first page. initView builds the adapter and the
 * recycler view, whose refresh and load-more callbacks both go through fetchData. Replies arrive
 * in onSendListResult, which replaces or appends rows, and in onSendListError; both stop the
 * refresh spinner. mLoadingMore links each request to its reply, so a page is appended only when
 * it was asked for as load-more.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.xpan.classification.adapter.DividerItemDecoration2
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.transmission.adapter.TransSendListAdapter
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransMySendViewModel
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse

class TransMySendFragment : BaseTransListFragment() {

    /**
     * Set by fetchData when a load-more request starts and cleared when its page is appended or an
     * error arrives. It decides append versus replace, and it blocks a second load-more while one
     * is pending.
     */
    private var mLoadingMore = false
    private var mSendViewModel: TransMySendViewModel? = null
    private var mSendAdapter: TransSendListAdapter? = null


    override fun initView(view: View) {
        initListView()
    }

    override fun initData() {
        mSendViewModel = ViewModelProviders.of(this).get(TransMySendViewModel::class.java).also {
            it.setTransAssistant(getService("trans_assistant_service"))

            it.getSendList().observe(this, object : Observer<CustomResult<TransSendListResponse>> {
                override fun onChanged(result: CustomResult<TransSendListResponse>?) {
                    onSendListResult(result)
                }
            })

            // This live data goes to the error handler whatever value it carries, so any emission
            // ends loading and shows the result view in its error state.
            it.getSendResult().observe(this, object : Observer<CustomResult<Any>> {
                override fun onChanged(result: CustomResult<Any>?) {
                    onSendListError(result)
                }
            })
        }

        // The first load takes the refresh path, which shows the empty-loading state and requests
        // from offset 0.
        fetchData(true, false)
    }

    private fun initListView() {
        // Without a context, no adapter is created. isDataEmpty then compares null with 0, so it
        // returns false.
        if (context == null) {
            return
        }
        mSendAdapter = TransSendListAdapter(context!!).apply {
            // Rows for which isFile() is true only show a toast. Other rows open the detail screen
            // with the row's ids.
            clickListener = { position, _ ->
                val bean = items[position]

                if (bean.isFile()) {
                    ToastUtil2.showToast(R.string.trans_previewer_no_support)
                } else {
                    TransItemDetailActivity.start(activity, bean.uuid, bean.tid, bean.fsId,
                            1, bean.receiverId)
                }
            }
        }

        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)

        view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)!!.apply {
            addItemDecoration(DividerItemDecoration2(this@TransMySendFragment.context!!, LinearLayoutManager.VERTICAL).apply {
                setDrawable(this@TransMySendFragment.resources.getDrawable(R.drawable.bg_dn_list_view_divider))
                setShowFirstDivider(false)
                setShowLastDivider(false)
            })

            setLoadMoreEnabled(true)
            setLayoutManager(layoutManager)
            setAdapter(mSendAdapter)

            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh() {
                    fetchData(false, false)
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    fetchData(false, true)
                }
            })
        }
    }

    override fun isDataEmpty(): Boolean {
        return mSendAdapter?.itemCount == 0
    }

    /**
     * Offsets come from the adapter's row count. With 20 rows, a load-more requests from 20. A
     * pull-refresh sets mLoadingMore to false and requests from 0, so its reply replaces the list.
     */
    override fun fetchData(refresh: Boolean, loadMore: Boolean) {
        if (refresh) {
            showEmptyLoading()
            mSendViewModel?.loadSendList(0)
            return
        }
        // Only a repeated load-more is dropped while one is pending. A pull-refresh still goes
        // through and clears the flag.
        if (mLoadingMore && loadMore) {
            return
        }
        mLoadingMore = loadMore
        val start = if (mLoadingMore) mSendAdapter?.itemCount ?: 0 else 0
        mSendViewModel?.loadSendList(start)
    }


    private fun onSendListResult(result: CustomResult<TransSendListResponse>?) {
        result?.let {
            // A failed result or a null value leaves the rows unchanged, but the notice and result
            // views below are still updated.
            val response = if (result.isFailure()) null else result.value as TransSendListResponse?

            response?.let {
                if (mLoadingMore) {
                    mLoadingMore = false
                    mSendAdapter?.appendItems(response.tasks)
                } else {
                    mSendAdapter?.setItems(response.tasks)
                }
            }
        }

        // The top notice is shown only when at least one row exists.
        if (!isDataEmpty()) {
            showNoticeView("trans_records_send_notice",
                    R.string.trans_list_top_notice)
        }
        showResultView(false, R.string.trans_file_send_empty)

        view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
    }

    private fun onSendListError(result: CustomResult<Any>?) {
        // Clearing the flag lets the next load-more through.
        mLoadingMore = false
        showResultView(true, R.string.trans_file_send_empty)

        view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
    }
}
